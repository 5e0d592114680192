package com.syletro.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RisenContactsTest {

	@Before
	public void startStub() throws Exception {
		StubServer.start();
	}

	@Test
	public void syncOrgFrameReturnsTheChangesSinceTheGivenTime() {
		String xml = RisenContacts.getContacts("2015-03-09 17:00:00");
		assertTrue(xml, xml.contains("<orgChange><ADD><org><crorgUuid>ORG-ZWFW</crorgUuid>"));
		assertTrue(xml.contains("<UPDATE><org><crorgUuid>ORG-XXZX</crorgUuid>"));
		assertTrue(xml.contains("<DELETE><org><crorgUuid>ORG-CZJ</crorgUuid>"));
		assertTrue(xml.contains("<actChange><ADD><account><cractUuid>ACT-CHENJING</cractUuid>"));
		assertTrue(xml.contains("<R> <relation cramoOrd=\"2\" cramoCractUuid=\"ACT-LINA\" cramoCrorgUuid=\"ORG-MSK\" cramoUnid=\"ACT-LINA@ORG-MSK\"/>"
				+ " <relation cramoOrd=\"2\" cramoCractUuid=\"ACT-LINA\" cramoCrorgUuid=\"ORG-BGS\" cramoUnid=\"ACT-LINA@ORG-BGS\"/> </R><cractPyjx>ln</cractPyjx></account>"));
		assertFalse(xml.contains("ACT-ZHANGWEI"));
	}

	@Test
	public void bothFormsOfTheCallAnswerFalseWhenNothingChanged() {
		assertEquals("false", RisenContacts.getContacts("2030-01-01 00:00:00"));
		assertEquals("false", RisenContactsXml.getContacts("2030-01-01 00:00:00"));
	}
}
