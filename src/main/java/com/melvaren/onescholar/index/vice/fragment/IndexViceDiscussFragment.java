/*
 * Web page fragment whose fixed path is loaded through the applogin link.
 */
package com.melvaren.onescholar.index.vice.fragment;

/**
 * 备注：荐稿讨论网页
 */
public class IndexViceDiscussFragment extends IndexViceWebFragment {

    public IndexViceDiscussFragment() {
        super("/review/ReviewReady?r=1");
    }
}
