package esscstub;

/**
 * Stand-in for the security server, not the real device: a refusal, answered with its negative
 * result code (for example -00001 for bad input, -00002 for a failed verification).
 */
public class StubError extends Exception {
	public final int code;

	public StubError(int code, String message) {
		super(message);
		this.code = code;
	}

	public static StubError bad(String message) {
		return new StubError(-1, message);
	}

	public static StubError verify(String message) {
		return new StubError(-2, message);
	}
}
