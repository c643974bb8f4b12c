package esscstub;

import java.util.Map;

/**
 * Stand-in for the security server, not the real device.
 */
class KeyServices {
	static void register(Map<String, Service> services) {
	}
}
