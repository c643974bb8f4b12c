package esscstub;

import java.util.Map;

/**
 * Stand-in for the security server, not the real device.
 */
class PinServices {
	static void register(Map<String, Service> services) {
	}
}
