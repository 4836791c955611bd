/*
 * Calls the reply parsers on small JSON strings to pin down how they treat null input, an empty or
 * missing list, and entries that lack keys. Month users and the express list return null when any
 * single entry fails, while the bill list drops only the bad entry.
 */
package com.example.courierapp.webserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.courier.webserver.C_PaserWebBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reply parsers' rules: null input, an empty list, and one bad entry. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	@Test
	public void monthlyUsersNullEmptyAndOneBadEntry() {
		assertNull(C_PaserWebBean.parseMonthUserBean(null));
		assertTrue(C_PaserWebBean.parseMonthUserBean("{\"monthlySettlements\":[]}").isEmpty());
		String good = "{\"montylySettlementId\":\"1\",\"userName\":\"a\",\"doTime\":\"t\",\"monthlySettlementMoney\":\"100\","
				+ "\"orderCount\":\"2\",\"headPictureUrl\":\"/h\",\"userId\":\"9\"}";
		// getName reads the userName key.
		assertEquals("a", C_PaserWebBean.parseMonthUserBean("{\"monthlySettlements\":[" + good + "]}").get(0).getName());
		// one entry without its keys throws the whole list away
		assertNull(C_PaserWebBean.parseMonthUserBean("{\"monthlySettlements\":[" + good + ",{\"userId\":\"8\"}]}"));
	}

	@Test
	public void expressListIsAllOrNothingButBillsKeepWhatParsed() {
		assertNull(ComObjectToBean.parseExpressList(null));
		assertNull(ComObjectToBean.parseExpressList("{\"expressList\":[{\"id\":\"1\"}]}"));
		String bill = "{\"companyId\":\"1\",\"companyLogoUrl\":\"/l\",\"companyName\":\"c\",\"estimatePrice\":\"5\","
				+ "\"expressBillNum\":\"268\",\"receiver\":\"r\",\"sender\":\"s\"}";
		// The empty object lacks every key and is dropped, leaving the one good bill; a reply
		// without the list key gives an empty list.
		assertEquals(1, ComObjectToBean.parseExpressBillListByID("{\"expressBillList\":[" + bill + ",{}]}").size());
		assertTrue(ComObjectToBean.parseExpressBillListByID("{}").isEmpty());
	}

	@Test
	public void poiWithABadLocationGivesNull() {
		// A numeric latitude comes back in its string form.
		assertEquals("12.5", ComObjectToBean.parsePoi(
				"{\"results\":[{\"name\":\"n\",\"uid\":\"u\",\"location\":{\"lat\":12.5,\"lng\":3}}]}").get(0).getLat());
		// A location that is not an object makes the whole result null.
		assertNull(ComObjectToBean.parsePoi("{\"results\":[{\"name\":\"n\",\"uid\":\"u\",\"location\":\"x\"}]}"));
	}
}
