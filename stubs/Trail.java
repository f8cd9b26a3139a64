// STAND-IN: the SMS billing service is not rebuilt. This class sends nothing and takes no payment.
// verify answers 2 (not paid) to every request; only a test that sets Trail.answer itself gets 0 or 1.
package unnamed;

public final class Trail {
	/** What verify answers: 0 paid, 1 cancelled, 2 not paid. Nothing but a test's own code changes it. */
	public static byte answer = 2;

	/** The result of paying by sending text to number: always answer (nothing is sent). */
	public static byte verify(String number, String text) {
		return answer;
	}
}
