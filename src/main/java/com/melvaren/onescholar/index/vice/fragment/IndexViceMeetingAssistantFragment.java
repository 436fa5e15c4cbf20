/*
 * Web page fragment whose fixed path is loaded through the applogin link.
 */
package com.melvaren.onescholar.index.vice.fragment;

/**
 * 备注：会议列表网页
 */
public class IndexViceMeetingAssistantFragment extends IndexViceWebFragment {

    public IndexViceMeetingAssistantFragment() {
        super("/Meeting/index?r=1");
    }
}
