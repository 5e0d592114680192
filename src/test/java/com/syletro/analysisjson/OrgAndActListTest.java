package com.syletro.analysisjson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.syletro.phone.yh.model.OrgAndAct;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OrgAndActListTest {
	static final String URL = "http://10.32.184.172/public/service/findChildrenOrgMixedAccount.action?";

	@Before
	public void startStub() throws Exception {
		StubServer.start();
	}

	@Test
	public void readsAPhoneBookPageThroughTheSocksSetting() {
		List<OrgAndAct> units = new OrgAndActList().getListOrgAndAct(URL + "parentUuid=896D156FAB734563B4702A01AF202CBA&page.start=0&page.limit=20");
		assertEquals(3, units.size());
		assertEquals("区府办", units.get(0).getCrorgFullName());
		assertEquals("001002", units.get(1).getCrorgLevelCode());

		List<OrgAndAct> people = new OrgAndActList().getListOrgAndAct(URL + "parentUuid=886B842B15594B6EBA98653F5C4F3118&page.start=0&page.limit=20");
		assertEquals(1, people.size());
		assertEquals("U", people.get(0).getCmmNodeType());
		assertEquals("13800000002", people.get(0).getCractMobile());
	}

	@Test
	public void aServerThatCannotBeReachedGivesAnEmptyList() {
		assertTrue(new OrgAndActList().getListOrgAndAct("http://10.32.184.172/no/such/route.action").isEmpty());
	}
}
