package esscstub;

/**
 * Stand-in for the security server, not the real device: one service code's work, from the request
 * package to the reply package. A StubError or any other exception becomes a negative result code.
 */
public interface Service {
	Pkg handle(Pkg req) throws Exception;
}
