/*
 * Empty response type that inherits all of its fields from ResponseBean.
 */
package com.bravenix.business

import com.bravenix.bean.ResponseBean

class BusinessDetailFieldBean:ResponseBean() {
}
