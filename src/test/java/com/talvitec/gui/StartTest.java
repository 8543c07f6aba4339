package com.talvitec.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

/** Job 1: the program starts with the main window and a new system in the editor. */
class StartTest {
	@Test
	void startsWithNewSystem() throws Exception {
		SystemInspector inspector = App.start();
		assertNotNull(App.edt(inspector::getCurrentDocument));
		assertEquals(SystemInspector.getEditor(inspector), App.edt(() -> SystemInspector.getCurrentTab(inspector)));
	}
}
