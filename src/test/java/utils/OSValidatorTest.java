/*
 * Passes only on Linux, where OSValidator.getOS() must report OSValidator.OS_LINUX.
 */
package utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class OSValidatorTest {

	@Test
	void tellsTheLinuxPlatform() {
		assertEquals(OSValidator.OS_LINUX, OSValidator.getOS());
	}
}
