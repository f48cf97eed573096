/*
 * Pays through the IAP plug-in of a StartedGame that is created before each test and stopped after
 * it. The outcome is read from IAPWrapper.results, where each entry starts with a numeric code.
 * Paying while logged in, or after logging in through the form that payment opens, ends in the
 * unpaid answer with an order id. A product without Role_Id ends in code 4 with no order id.
 */
package com.elravik.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IAPOnlineSelrovanTest {
	private StartedGame run;
	private InterfaceIAP iap;

	@Before
	public void start() throws Exception {
		run = new StartedGame();
		iap = run.plugin(InterfaceIAP.class);
	}

	@After
	public void stop() {
		run.stop();
	}

	/**
	 * Price, name and role id of one product; the third test removes Role_Id from a copy of it.
	 */
	private static Hashtable<String, String> product() {
		Hashtable<String, String> product = new Hashtable<String, String>();
		product.put("Product_Price", "6");
		product.put("Product_Name", "60 gems");
		product.put("Role_Id", "role-7");
		return product;
	}

	@Test
	public void payGetsAnOrderAndTheStoresUnpaidAnswer() throws Exception {
		run.login("player1", "secret1");
		iap.payForProduct(product());
		assertEquals("1 errorCode=1,errorMsg=not paid", StartedGame.await(IAPWrapper.results, "1 "));
		// The order id is the user id followed by -1, so a user id U gives U-1.
		assertEquals(run.plugin(InterfaceUser.class).getUserID() + "-1", iap.getOrderId());
	}

	@Test
	public void payWhileLoggedOutLogsInFirst() throws Exception {
		iap.payForProduct(product());
		run.typeLogin("player1", "secret1");
		assertEquals("1 errorCode=1,errorMsg=not paid", StartedGame.await(IAPWrapper.results, "1 "));
		assertTrue(run.plugin(InterfaceUser.class).isLogined());
		assertTrue(iap.getOrderId().endsWith("-1"));
	}

	@Test
	public void productWithoutRoleIsRefusedBeforeAnyOrder() throws Exception {
		run.login("player1", "secret1");
		Hashtable<String, String> product = product();
		product.remove("Role_Id");
		iap.payForProduct(product);
		assertEquals("4 something is null", StartedGame.await(IAPWrapper.results, "4 "));
		assertEquals("", iap.getOrderId());
	}
}
