/*
 * Stand-in for the period of a subscription: no end date while it runs.
 */
package com.amazon.inapp.purchasing;

import java.util.Date;

public class SubscriptionPeriod {

	private Date	m_oStartDate;
	private Date	m_oEndDate;

	SubscriptionPeriod(Date a_oStartDate, Date a_oEndDate) {
		m_oStartDate = a_oStartDate;
		m_oEndDate = a_oEndDate;
	}

	public Date getStartDate() {
		return m_oStartDate;
	}

	public Date getEndDate() {
		return m_oEndDate;
	}

	@Override
	public String toString() {
		return m_oStartDate + " - " + m_oEndDate;
	}
}
