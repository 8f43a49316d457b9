/*
 * Callback passing a position and its CharityDataBean when a charity is selected or unselected.
 */
package com.bravenix.communicator;

import com.bravenix.bean.CharityBean;

public interface CharityCommunicator {

    void onCharityUnSelected(int position, CharityBean.CharityDataBean charityDataBean);

    void onCharitySelected(int position, CharityBean.CharityDataBean charityDataBean);
}
