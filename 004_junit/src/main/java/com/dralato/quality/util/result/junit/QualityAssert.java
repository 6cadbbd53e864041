/*
 * Runs JUnit assertions while recording each result on a caller-supplied QualityCheck. Every
 * recording method first calls performPreAssert, which rejects a null QualityCheck and stamps it
 * with the Assertion type and the current time. It then hands its arguments to the matching Assert
 * method. If that call returns, the outcome is set to Passed; if it throws AssertionError, the
 * outcome is set to Failed, the error text is copied into the check and the error is rethrown.
 * Each overload without a message passes a null message to its full form, so both share one
 * recording path.
 */
package com.dralato.quality.util.result.junit;

import com.dralato.quality.util.result.QualityCheck;

import org.hamcrest.Matcher;
import org.joda.time.DateTime;
import org.junit.Assert;

/**
 * Verify the "actual" value with the "expected" value associate by the "type".
 */
public final class QualityAssert {
	/**
	 * The default {@link QualityCheck.Type} used within this object.
	 */
	private static final QualityCheck.Type type = QualityCheck.Type.Assertion;

	/**
	 * Static class.
	 */
	private QualityAssert() {
		// Throwing here, rather than leaving the body empty, also blocks instances created through
		// reflection, so the class can only be used through its static methods.
		throw new AssertionError();
	}

	/**
	 * Handle all of the processing that should be performed before calling the
	 * underlying {@link Assert} method.
	 * <p>
	 * This method asserts that {@link QualityCheck} is not {@code null}.
	 * Furthermore this method sets the {@code type} and {@code dateTime}
	 * properties of {@link QualityCheck}.
	 * </p>
	 * @param qualityCheck {@link QualityCheck} provided to the caller.
	 */
	private static void performPreAssert(QualityCheck qualityCheck) {
		// This check runs before any try block, so a null QualityCheck raises NullPointerException
		// straight to the caller and no assertion is evaluated.
		if (qualityCheck == null) {
			throw new NullPointerException("QualityCheck cannot be null.");
		}
		// Type and time are written before the assertion runs, so they are present on both the
		// Passed and the Failed path.
		qualityCheck.setType(type);
		// The timestamp marks when the check started, not when it finished, and uses Joda-Time's
		// current instant in the default time zone.
		qualityCheck.setDateTime(new DateTime());
	}

	/**
	 * @see Assert#assertArrayEquals(byte[], byte[])
	 */
	public static void assertArrayEquals(QualityCheck qualityCheck,
			byte[] expecteds, byte[] actuals) {
		// A null message makes JUnit report its own failure text with no custom prefix.
		assertArrayEquals(qualityCheck, null, expecteds, actuals);
	}

	/**
	 * @see Assert#assertArrayEquals(String, byte[], byte[])
	 */
	public static void assertArrayEquals(QualityCheck qualityCheck,
			String message, byte[] expecteds, byte[] actuals) {
		// Must run before the try, so a null QualityCheck never reaches the catch block, which
		// calls methods on it.
		performPreAssert(qualityCheck);
		try {
			// If the arrays differ, JUnit's error text names the index of the first mismatch, and
			// that text becomes the recorded message.
			Assert.assertArrayEquals(message, expecteds, actuals);
			// Reached only when Assert returns normally. The message field is not touched here, so
			// a QualityCheck that is reused keeps any message from an earlier failure.
			qualityCheck.setOutcome(QualityCheck.Outcome.Passed);
		} catch (AssertionError ae) {
			// Only AssertionError is caught; any other exception leaves the outcome as it was
			// before this call.
			qualityCheck.setOutcome(QualityCheck.Outcome.Failed);
			// The recorded text is the full JUnit text, including the caller's message prefix when
			// one was given.
			qualityCheck.setMessage(ae.getMessage());
			// Rethrowing keeps JUnit's normal behaviour: the running test still fails after the
			// result has been recorded.
			throw ae;
		}
	}

	/**
	 * @see Assert#assertArrayEquals(char[], char[])
	 */
	public static void assertArrayEquals(QualityCheck qualityCheck,
			char[] expecteds, char[] actuals) {
		// Same null-message delegation as the byte[] form; only the element type differs.
		assertArrayEquals(qualityCheck, null, expecteds, actuals);
	}

	/**
	 * @see Assert#assertArrayEquals(String, char[], char[])
	 */
	public static void assertArrayEquals(QualityCheck qualityCheck,
			String message, char[] expecteds, char[] actuals) {
		performPreAssert(qualityCheck);
		try {
			Assert.assertArrayEquals(message, expecteds, actuals);
			qualityCheck.setOutcome(QualityCheck.Outcome.Passed);
		} catch (AssertionError ae) {
			qualityCheck.setOutcome(QualityCheck.Outcome.Failed);
			qualityCheck.setMessage(ae.getMessage());
			throw ae;
		}
	}

	/**
	 * @see Assert#assertArrayEquals(double[], double[], double)
	 */
	public static void assertArrayEquals(QualityCheck qualityCheck,
			double[] expecteds, double[] actuals, double delta) {
		// The delta is passed through unchanged and applies to each element pair in turn.
		assertArrayEquals(qualityCheck, null, expecteds, actuals, delta);
	}

	/**
	 * @see Assert#assertArrayEquals(String, double[], double[], double)
	 */
	public static void assertArrayEquals(QualityCheck qualityCheck,
			String message, double[] expecteds, double[] actuals, double delta) {
		performPreAssert(qualityCheck);
		try {
			// Elements match when their difference is within delta, e.g. expecteds {1.0, 2.0},
			// actuals {1.05, 2.0}, delta 0.1: the first pair differs by 0.05, which is within 0.1,
			// so the check records Passed.
			Assert.assertArrayEquals(message, expecteds, actuals, delta);
			qualityCheck.setOutcome(QualityCheck.Outcome.Passed);
		} catch (AssertionError ae) {
			qualityCheck.setOutcome(QualityCheck.Outcome.Failed);
			qualityCheck.setMessage(ae.getMessage());
			throw ae;
		}
	}

	/**
	 * @see Assert#assertArrayEquals(float[], float[], float)
	 */
	public static void assertArrayEquals(QualityCheck qualityCheck,
			float[] expecteds, float[] actuals, float delta) {
		// Float variant; delta has the same per-element meaning as in the double form.
		assertArrayEquals(qualityCheck, null, expecteds, actuals, delta);
	}

	/**
	 * @see Assert#assertArrayEquals(String, float[], float[], float)
	 */
	public static void assertArrayEquals(QualityCheck qualityCheck,
			String message, float[] expecteds, float[] actuals, float delta) {
		performPreAssert(qualityCheck);
		try {
			// With delta 0.0f, elements must be exactly equal for the outcome to be Passed.
			Assert.assertArrayEquals(message, expecteds, actuals, delta);
			qualityCheck.setOutcome(QualityCheck.Outcome.Passed);
		} catch (AssertionError ae) {
			qualityCheck.setOutcome(QualityCheck.Outcome.Failed);
			qualityCheck.setMessage(ae.getMessage());
			throw ae;
		}
	}

	/**
	 * @see Assert#assertArrayEquals(int[], int[])
	 */
	public static void assertArrayEquals(QualityCheck qualityCheck,
			int[] expecteds, int[] actuals) {
		// Int arrays have no tolerance, so each element must be exactly equal.
		assertArrayEquals(qualityCheck, null, expecteds, actuals);
	}

	/**
	 * @see Assert#assertArrayEquals(String, int[], int[])
	 */
	public static void assertArrayEquals(QualityCheck qualityCheck,
			String message, int[] expecteds, int[] actuals) {
		performPreAssert(qualityCheck);
		try {
			Assert.assertArrayEquals(message, expecteds, actuals);
			qualityCheck.setOutcome(QualityCheck.Outcome.Passed);
		} catch (AssertionError ae) {
			qualityCheck.setOutcome(QualityCheck.Outcome.Failed);
			qualityCheck.setMessage(ae.getMessage());
			throw ae;
		}
	}

	/**
	 * @see Assert#assertArrayEquals(long[], long[])
	 */
	public static void assertArrayEquals(QualityCheck qualityCheck,
			long[] expecteds, long[] actuals) {
		// Same delegation pattern; long elements are compared exactly.
		assertArrayEquals(qualityCheck, null, expecteds, actuals);
	}

	/**
	 * @see Assert#assertArrayEquals(String, long[], long[])
	 */
	public static void assertArrayEquals(QualityCheck qualityCheck,
			String message, long[] expecteds, long[] actuals) {
		performPreAssert(qualityCheck);
		try {
			Assert.assertArrayEquals(message, expecteds, actuals);
			qualityCheck.setOutcome(QualityCheck.Outcome.Passed);
		} catch (AssertionError ae) {
			qualityCheck.setOutcome(QualityCheck.Outcome.Failed);
			qualityCheck.setMessage(ae.getMessage());
			throw ae;
		}
	}

	/**
	 * @see Assert#assertArrayEquals(Object[], Object[])
	 */
	public static void assertArrayEquals(QualityCheck qualityCheck,
			Object[] expecteds, Object[] actuals) {
		// Object arrays are compared element by element with equals.
		assertArrayEquals(qualityCheck, null, expecteds, actuals);
	}

	/**
	 * @see Assert#assertArrayEquals(String, Object[], Object[])
	 */
	public static void assertArrayEquals(QualityCheck qualityCheck,
			String message, Object[] expecteds, Object[] actuals) {
		performPreAssert(qualityCheck);
		try {
			// Nested arrays inside the Object arrays are compared deeply by JUnit, not by
			// reference.
			Assert.assertArrayEquals(message, expecteds, actuals);
			qualityCheck.setOutcome(QualityCheck.Outcome.Passed);
		} catch (AssertionError ae) {
			qualityCheck.setOutcome(QualityCheck.Outcome.Failed);
			qualityCheck.setMessage(ae.getMessage());
			throw ae;
		}
	}

	/**
	 * @see Assert#assertArrayEquals(short[], short[])
	 */
	public static void assertArrayEquals(QualityCheck qualityCheck,
			short[] expecteds, short[] actuals) {
		// Short variant of the exact element-by-element comparison.
		assertArrayEquals(qualityCheck, null, expecteds, actuals);
	}

	/**
	 * @see Assert#assertArrayEquals(String, short[], short[])
	 */
	public static void assertArrayEquals(QualityCheck qualityCheck,
			String message, short[] expecteds, short[] actuals) {
		performPreAssert(qualityCheck);
		try {
			Assert.assertArrayEquals(message, expecteds, actuals);
			qualityCheck.setOutcome(QualityCheck.Outcome.Passed);
		} catch (AssertionError ae) {
			qualityCheck.setOutcome(QualityCheck.Outcome.Failed);
			qualityCheck.setMessage(ae.getMessage());
			throw ae;
		}
	}

	/**
	 * @see Assert#assertEquals(double, double, double)
	 */
	public static void assertEquals(QualityCheck qualityCheck, double expected,
			double actual, double delta) {
		// Scalar double comparison with a tolerance, delegated with a null message.
		assertEquals(qualityCheck, null, expected, actual, delta);
	}

	/**
	 * @see Assert#assertEquals(String, double, double, double)
	 */
	public static void assertEquals(QualityCheck qualityCheck, String message,
			double expected, double actual, double delta) {
		performPreAssert(qualityCheck);
		try {
			// Example: expected 10.0, actual 10.3, delta 0.2 gives a difference of 0.3, which
			// exceeds 0.2, so the outcome is set to Failed and the error is rethrown.
			Assert.assertEquals(message, expected, actual, delta);
			qualityCheck.setOutcome(QualityCheck.Outcome.Passed);
		} catch (AssertionError ae) {
			qualityCheck.setOutcome(QualityCheck.Outcome.Failed);
			qualityCheck.setMessage(ae.getMessage());
			throw ae;
		}
	}

	/**
	 * @see Assert#assertEquals(long, long)
	 */
	public static void assertEquals(QualityCheck qualityCheck, long expected,
			long actual) {
		// Int arguments also resolve to this long overload through widening.
		assertEquals(qualityCheck, null, expected, actual);
	}

	/**
	 * @see Assert#assertEquals(String, long, long)
	 */
	public static void assertEquals(QualityCheck qualityCheck, String message,
			long expected, long actual) {
		performPreAssert(qualityCheck);
		try {
			// The long values are compared exactly; there is no tolerance.
			Assert.assertEquals(message, expected, actual);
			qualityCheck.setOutcome(QualityCheck.Outcome.Passed);
		} catch (AssertionError ae) {
			qualityCheck.setOutcome(QualityCheck.Outcome.Failed);
			qualityCheck.setMessage(ae.getMessage());
			throw ae;
		}
	}

	/**
	 * @see Assert#assertEquals(Object, Object)
	 */
	public static void assertEquals(QualityCheck qualityCheck, Object expected,
			Object actual) {
		// Equality uses equals on the expected value, and two null values count as equal.
		assertEquals(qualityCheck, null, expected, actual);
	}

	/**
	 * @see Assert#assertEquals(String, Object, Object)
	 */
	public static void assertEquals(QualityCheck qualityCheck, String message,
			Object expected, Object actual) {
		performPreAssert(qualityCheck);
		try {
			// A boxed Integer compared with a boxed Long is not equal here, even when the numbers
			// match.
			Assert.assertEquals(message, expected, actual);
			qualityCheck.setOutcome(QualityCheck.Outcome.Passed);
		} catch (AssertionError ae) {
			qualityCheck.setOutcome(QualityCheck.Outcome.Failed);
			qualityCheck.setMessage(ae.getMessage());
			throw ae;
		}
	}

	/**
	 * @see Assert#assertFalse(boolean)
	 */
	public static void assertFalse(QualityCheck qualityCheck, boolean condition) {
		// Recording behaviour matches assertTrue, with the condition inverted.
		assertFalse(qualityCheck, null, condition);
	}

	/**
	 * @see Assert#assertFalse(String, boolean)
	 */
	public static void assertFalse(QualityCheck qualityCheck, String message,
			boolean condition) {
		performPreAssert(qualityCheck);
		try {
			// Passes only when condition is false.
			Assert.assertFalse(message, condition);
			qualityCheck.setOutcome(QualityCheck.Outcome.Passed);
		} catch (AssertionError ae) {
			qualityCheck.setOutcome(QualityCheck.Outcome.Failed);
			qualityCheck.setMessage(ae.getMessage());
			throw ae;
		}
	}

	/**
	 * @see Assert#assertNotNull(Object)
	 */
	public static void assertNotNull(QualityCheck qualityCheck, Object object) {
		// Delegates with a null message; a null object makes the check record Failed.
		assertNotNull(qualityCheck, null, object);
	}

	/**
	 * @see Assert#assertNotNull(String, Object)
	 */
	public static void assertNotNull(QualityCheck qualityCheck, String message,
			Object object) {
		performPreAssert(qualityCheck);
		try {
			// Any non-null reference passes, whatever its contents.
			Assert.assertNotNull(message, object);
			qualityCheck.setOutcome(QualityCheck.Outcome.Passed);
		} catch (AssertionError ae) {
			qualityCheck.setOutcome(QualityCheck.Outcome.Failed);
			qualityCheck.setMessage(ae.getMessage());
			throw ae;
		}
	}

	/**
	 * @see Assert#assertNotSame(Object, Object)
	 */
	public static void assertNotSame(QualityCheck qualityCheck,
			Object unexpected, Object actual) {
		// Identity check: fails only when both arguments are the same reference.
		assertNotSame(qualityCheck, null, unexpected, actual);
	}

	/**
	 * @see Assert#assertNotSame(String, Object, Object)
	 */
	public static void assertNotSame(QualityCheck qualityCheck, String message,
			Object unexpected, Object actual) {
		performPreAssert(qualityCheck);
		try {
			// Two distinct objects that are equal by equals still pass here.
			Assert.assertNotSame(message, unexpected, actual);
			qualityCheck.setOutcome(QualityCheck.Outcome.Passed);
		} catch (AssertionError ae) {
			qualityCheck.setOutcome(QualityCheck.Outcome.Failed);
			qualityCheck.setMessage(ae.getMessage());
			throw ae;
		}
	}

	/**
	 * @see Assert#assertNull(Object)
	 */
	public static void assertNull(QualityCheck qualityCheck, Object object) {
		// Passing any non-null object records Failed, with JUnit's text describing the value that
		// was found.
		assertNull(qualityCheck, null, object);
	}

	/**
	 * @see Assert#assertNull(String, Object)
	 */
	public static void assertNull(QualityCheck qualityCheck, String message,
			Object object) {
		performPreAssert(qualityCheck);
		try {
			// Exactly the inverse of assertNotNull.
			Assert.assertNull(message, object);
			qualityCheck.setOutcome(QualityCheck.Outcome.Passed);
		} catch (AssertionError ae) {
			qualityCheck.setOutcome(QualityCheck.Outcome.Failed);
			qualityCheck.setMessage(ae.getMessage());
			throw ae;
		}
	}

	/**
	 * @see Assert#assertSame(Object, Object)
	 */
	public static void assertSame(QualityCheck qualityCheck, Object expected,
			Object actual) {
		// Reference identity, not equals, decides the outcome.
		assertSame(qualityCheck, null, expected, actual);
	}

	/**
	 * @see Assert#assertSame(String, Object, Object)
	 */
	public static void assertSame(QualityCheck qualityCheck, String message,
			Object expected, Object actual) {
		performPreAssert(qualityCheck);
		try {
			// Two equal but separate objects record Failed.
			Assert.assertSame(message, expected, actual);
			qualityCheck.setOutcome(QualityCheck.Outcome.Passed);
		} catch (AssertionError ae) {
			qualityCheck.setOutcome(QualityCheck.Outcome.Failed);
			qualityCheck.setMessage(ae.getMessage());
			throw ae;
		}
	}

	/**
	 * @see Assert#assertThat(Object, Matcher)
	 */
	public static <T> void assertThat(QualityCheck qualityCheck, T actual,
			Matcher<T> matcher) {
		// The reason text is passed as null, so a Hamcrest failure shows only the expected and
		// actual descriptions.
		assertThat(qualityCheck, null, actual, matcher);
	}

	/**
	 * @see Assert#assertThat(String, Object, Matcher)
	 */
	public static <T> void assertThat(QualityCheck qualityCheck, String reason,
			T actual, Matcher<T> matcher) {
		performPreAssert(qualityCheck);
		try {
			// The Matcher decides the result; if the matcher itself throws something other than
			// AssertionError, the outcome is left unset.
			Assert.assertThat(reason, actual, matcher);
			qualityCheck.setOutcome(QualityCheck.Outcome.Passed);
		} catch (AssertionError ae) {
			qualityCheck.setOutcome(QualityCheck.Outcome.Failed);
			qualityCheck.setMessage(ae.getMessage());
			throw ae;
		}
	}

	/**
	 * @see Assert#assertTrue(boolean)
	 */
	public static void assertTrue(QualityCheck qualityCheck, boolean condition) {
		// Null-message form of assertTrue.
		assertTrue(qualityCheck, null, condition);
	}

	/**
	 * @see Assert#assertTrue(String, boolean)
	 */
	public static void assertTrue(QualityCheck qualityCheck, String message,
			boolean condition) {
		performPreAssert(qualityCheck);
		try {
			// Passes only when condition is true.
			Assert.assertTrue(message, condition);
			qualityCheck.setOutcome(QualityCheck.Outcome.Passed);
		} catch (AssertionError ae) {
			qualityCheck.setOutcome(QualityCheck.Outcome.Failed);
			qualityCheck.setMessage(ae.getMessage());
			throw ae;
		}
	}

	/**
	 * @see Assert#fail()
	 */
	public static void fail(QualityCheck qualityCheck) {
		// A null message leads to an AssertionError with no message, so null is what gets recorded
		// as the message.
		fail(qualityCheck, null);
	}

	/**
	 * @see Assert#fail(String)
	 */
	public static void fail(QualityCheck qualityCheck, String message) {
		performPreAssert(qualityCheck);
		try {
			// Assert.fail always throws, so this method has no Passed path and always ends by
			// rethrowing.
			Assert.fail(message);
		} catch (AssertionError ae) {
			// Every call to fail therefore leaves the QualityCheck with a Failed outcome.
			qualityCheck.setOutcome(QualityCheck.Outcome.Failed);
			qualityCheck.setMessage(ae.getMessage());
			throw ae;
		}
	}
}
