/*
 * Web page fragment whose fixed relative path becomes rtnurl in the applogin link.
 */
package com.melvaren.onescholar.index.fragment;

import com.melvaren.onescholar.index.vice.fragment.IndexViceWebFragment;

/**
 * 备注：问问（发表论文）网页
 */
public class IndexSearchAssistantFragment extends IndexViceWebFragment {

    public IndexSearchAssistantFragment() {
        super("/Community/porblem?r=1");
    }
}
