package esscstub;

import java.util.Map;

/**
 * Stand-in for the security server, not the real device.
 */
class MacServices {
	static void register(Map<String, Service> services) {
	}
}
