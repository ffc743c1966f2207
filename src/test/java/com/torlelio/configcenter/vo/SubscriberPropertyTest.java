/*
 * Round-trips a SubscriberProperty through JSON text and checks equality and its pipe-joined
 * toString, plus EventProperty's toString.
 */
package com.torlelio.configcenter.vo;

import static org.junit.Assert.*;

import com.common.json.JSONObject;
import com.coreframework.remoting.Url;

import org.junit.Test;

public class SubscriberPropertyTest {

	@Test
	public void toJsonAndBack() {
		SubscriberProperty p = new SubscriberProperty("orderSubscriber", new Url("host1", 9001));
		p.setFailRepeat(3);
		p.setSortId(2);
		p.setRemark("订单");
		p.setExitWhenFail(true);

		// toJson is turned into text and parsed again, so only what survives JSON text is
		// compared.
		SubscriberProperty back = new SubscriberProperty(new JSONObject(p.toJson().toString()));
		assertEquals(p, back);
		// Unset fields print as null, and the Url comes last as ip:port.
		assertEquals("orderSubscriber|订单|null|true|2|3|host1:9001", back.toString());
		assertNotEquals(p, new SubscriberProperty("other", new Url("host1", 9001)));

		EventProperty e = new EventProperty("orderCreated", "order");
		e.setSubscriberCount(1);
		assertEquals("orderCreated|null|order|1", e.toString());
	}
}
