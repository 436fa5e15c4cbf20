/*
 * Web page fragment whose fixed path is loaded through the applogin link.
 */
package com.melvaren.onescholar.index.vice.fragment;

/**
 * 备注：我的日程（会议）网页
 */
public class IndexViceMeetingMineFragment extends IndexViceWebFragment {

    public IndexViceMeetingMineFragment() {
        super("/Meeting/MyCalendar?r=1");
    }
}
