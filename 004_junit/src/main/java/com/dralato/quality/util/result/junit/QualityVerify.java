/*
 * Wraps JUnit 4 Assert checks so that a failed check is recorded on a caller-supplied QualityCheck
 * and reported as a false return, instead of ending the test. Each public method without a message
 * argument forwards to its twin with a null message. Each message-taking method first runs
 * performPreVerify, which rejects a null check and stamps it with the Verification type and the
 * current time, then calls the matching Assert method. A normal return from Assert marks the check
 * Passed and returns true; a caught AssertionError marks it Failed, copies JUnit's failure text
 * into the check's message and returns false. The class keeps no mutable state of its own, so the
 * only shared data is the QualityCheck each caller passes in.
 */
package com.dralato.quality.util.result.junit;

import com.dralato.quality.util.result.QualityCheck;
import com.dralato.quality.util.result.QualityCheck.Outcome;
import com.dralato.quality.util.result.QualityCheck.Type;

import org.hamcrest.Matcher;
import org.joda.time.DateTime;
import org.junit.Assert;

/**
 * This class assists in collecting JUnit 4 assert verification results from within a test method.
 * Most JUnit assert methods expect a message argument that will be passed to an AssertionError
 * in case the assertion fails. Instead, this class collects the message on the QualityCheck object
 * that gets passed in as the first argument.
 */
public final class QualityVerify {

   /**
    * Every check handled here is tagged with this one type. It is applied in performPreVerify, so
    * changing it relabels every result this class produces.
    */
   private static final Type type = Type.Verification;

   /**
    * Private constructor.
    */
   private QualityVerify() {
      // Throwing, rather than leaving the body empty, makes any instantiation fail, including one
      // attempted through reflection, so the class can only be used through its static methods.
      throw new AssertionError();
   }

   /**
    * Shared first step of every message-taking method. It runs before the assertion so that a null
    * check is rejected before anything else happens, and so that type and time are already set
    * even if the assertion throws something other than an AssertionError.
    */
   private static void performPreVerify(QualityCheck qualityCheck) {
      // A null check fails fast with a NullPointerException instead of being skipped. No assertion
      // runs in that case, and the test method receives the exception.
      if (qualityCheck == null) {
         throw new NullPointerException("QualityCheck cannot be null.");
      }
      qualityCheck.setType(type);
      // The timestamp is taken before the assertion runs, so it marks when the check started, not
      // when its outcome was decided.
      qualityCheck.setDateTime(new DateTime());
   }

   /**
    * @see Assert#assertArrayEquals(byte[], byte[])
    */
   public static boolean verifyArrayEquals(QualityCheck qualityCheck, byte[] expecteds, byte[] actuals) {
      // With a null message, JUnit's failure text holds only its own description of the
      // difference, with no caller prefix. Every shorthand overload below follows this same
      // forwarding pattern.
      return verifyArrayEquals(qualityCheck, null, expecteds, actuals);
   }

   /**
    * @see Assert#assertArrayEquals(String, byte[], byte[])
    */
   public static boolean verifyArrayEquals(QualityCheck qualityCheck, String message, byte[] expecteds, byte[] actuals) {
      performPreVerify(qualityCheck);
      try {
         // Only AssertionError is caught, so any other exception escapes to the caller with type
         // and time already set but the outcome left as it was before.
         Assert.assertArrayEquals(message, expecteds, actuals);
         // Only the failure path writes a message, so on success a message already present on a
         // reused check stays in place.
         qualityCheck.setOutcome(Outcome.Passed);
         return true;
      } catch (AssertionError ae) {
         qualityCheck.setOutcome(Outcome.Failed);
         // The error's text becomes the recorded message and the error itself is swallowed. The
         // test keeps running, and the false return is the caller's only in-line signal.
         qualityCheck.setMessage(ae.getMessage());
         return false;
      }
   }

   /**
    * @see Assert#assertArrayEquals(char[], char[])
    */
   public static boolean verifyArrayEquals(QualityCheck qualityCheck, char[] expecteds, char[] actuals) {
      return verifyArrayEquals(qualityCheck, null, expecteds, actuals);
   }

   /**
    * @see Assert#assertArrayEquals(String, char[], char[])
    */
   public static boolean verifyArrayEquals(QualityCheck qualityCheck, String message, char[] expecteds, char[] actuals) {
      performPreVerify(qualityCheck);
      try {
         Assert.assertArrayEquals(message, expecteds, actuals);
         qualityCheck.setOutcome(Outcome.Passed);
         return true;
      } catch (AssertionError ae) {
         qualityCheck.setOutcome(Outcome.Failed);
         qualityCheck.setMessage(ae.getMessage());
         return false;
      }
   }

   /**
    * @see Assert#assertArrayEquals(double[], double[], double)
    */
   public static boolean verifyArrayEquals(QualityCheck qualityCheck, double[] expecteds, double[] actuals, double delta) {
      return verifyArrayEquals(qualityCheck, null, expecteds, actuals, delta);
   }

   /**
    * @see Assert#assertArrayEquals(String, double[], double[], double)
    */
   public static boolean verifyArrayEquals(QualityCheck qualityCheck, String message, double[] expecteds, double[] actuals, double delta) {
      performPreVerify(qualityCheck);
      try {
         // Elements are compared pairwise with delta as the tolerance. With delta 0.01, 0.100
         // against 0.105 passes because the gap of 0.005 is within it.
         Assert.assertArrayEquals(message, expecteds, actuals, delta);
         qualityCheck.setOutcome(Outcome.Passed);
         return true;
      } catch (AssertionError ae) {
         qualityCheck.setOutcome(Outcome.Failed);
         qualityCheck.setMessage(ae.getMessage());
         return false;
      }
   }

   /**
    * @see Assert#assertArrayEquals(float[], float[], float)
    */
   public static boolean verifyArrayEquals(QualityCheck qualityCheck, float[] expecteds, float[] actuals, float delta) {
      return verifyArrayEquals(qualityCheck, null, expecteds, actuals, delta);
   }

   /**
    * @see Assert#assertArrayEquals(String, float[], float[], float)
    */
   public static boolean verifyArrayEquals(QualityCheck qualityCheck, String message, float[] expecteds, float[] actuals, float delta) {
      performPreVerify(qualityCheck);
      try {
         // Same tolerance rule as the double form, applied in float precision.
         Assert.assertArrayEquals(message, expecteds, actuals, delta);
         qualityCheck.setOutcome(Outcome.Passed);
         return true;
      } catch (AssertionError ae) {
         qualityCheck.setOutcome(Outcome.Failed);
         qualityCheck.setMessage(ae.getMessage());
         return false;
      }
   }

   /**
    * @see Assert#assertArrayEquals(int[], int[])
    */
   public static boolean verifyArrayEquals(QualityCheck qualityCheck, int[] expecteds, int[] actuals) {
      return verifyArrayEquals(qualityCheck, null, expecteds, actuals);
   }

   /**
    * @see Assert#assertArrayEquals(String, int[], int[])
    */
   public static boolean verifyArrayEquals(QualityCheck qualityCheck, String message, int[] expecteds, int[] actuals) {
      performPreVerify(qualityCheck);
      try {
         // Arrays of different lengths are recorded as Failed even when the shared prefix matches,
         // for example {1, 2} against {1, 2, 3}.
         Assert.assertArrayEquals(message, expecteds, actuals);
         qualityCheck.setOutcome(Outcome.Passed);
         return true;
      } catch (AssertionError ae) {
         qualityCheck.setOutcome(Outcome.Failed);
         qualityCheck.setMessage(ae.getMessage());
         return false;
      }
   }

   /**
    * @see Assert#assertArrayEquals(long[], long[])
    */
   public static boolean verifyArrayEquals(QualityCheck qualityCheck, long[] expecteds, long[] actuals) {
      return verifyArrayEquals(qualityCheck, null, expecteds, actuals);
   }

   /**
    * @see Assert#assertArrayEquals(String, long[], long[])
    */
   public static boolean verifyArrayEquals(QualityCheck qualityCheck, String message, long[] expecteds, long[] actuals) {
      performPreVerify(qualityCheck);
      try {
         Assert.assertArrayEquals(message, expecteds, actuals);
         qualityCheck.setOutcome(Outcome.Passed);
         return true;
      } catch (AssertionError ae) {
         qualityCheck.setOutcome(Outcome.Failed);
         qualityCheck.setMessage(ae.getMessage());
         return false;
      }
   }

   /**
    * @see Assert#assertArrayEquals(Object[], Object[])
    */
   public static boolean verifyArrayEquals(QualityCheck qualityCheck, Object[] expecteds, Object[] actuals) {
      return verifyArrayEquals(qualityCheck, null, expecteds, actuals);
   }

   /**
    * @see Assert#assertArrayEquals(String, Object[], Object[])
    */
   public static boolean verifyArrayEquals(QualityCheck qualityCheck, String message, Object[] expecteds, Object[] actuals) {
      performPreVerify(qualityCheck);
      try {
         // Elements are compared with equals, so arrays holding distinct but equal objects pass.
         Assert.assertArrayEquals(message, expecteds, actuals);
         qualityCheck.setOutcome(Outcome.Passed);
         return true;
      } catch (AssertionError ae) {
         qualityCheck.setOutcome(Outcome.Failed);
         qualityCheck.setMessage(ae.getMessage());
         return false;
      }
   }

   /**
    * @see Assert#assertArrayEquals(short[], short[])
    */
   public static boolean verifyArrayEquals(QualityCheck qualityCheck, short[] expecteds, short[] actuals) {
      return verifyArrayEquals(qualityCheck, null, expecteds, actuals);
   }

   /**
    * @see Assert#assertArrayEquals(String, short[], short[])
    */
   public static boolean verifyArrayEquals(QualityCheck qualityCheck, String message, short[] expecteds, short[] actuals) {
      performPreVerify(qualityCheck);
      try {
         Assert.assertArrayEquals(message, expecteds, actuals);
         qualityCheck.setOutcome(Outcome.Passed);
         return true;
      } catch (AssertionError ae) {
         qualityCheck.setOutcome(Outcome.Failed);
         qualityCheck.setMessage(ae.getMessage());
         return false;
      }
   }

   /**
    * @see Assert#assertEquals(double, double, double)
    */
   public static boolean verifyEquals(QualityCheck qualityCheck, double expected, double actual, double delta) {
      // A call with two doubles and no delta does not land here. verifyEquals(check, 1.0, 1.0) has
      // three arguments and no long overload accepts doubles, so Java boxes them and picks the
      // Object overload, which compares with equals and no tolerance.
      return verifyEquals(qualityCheck, null, expected, actual, delta);
   }

   /**
    * @see Assert#assertEquals(String, double, double, double)
    */
   public static boolean verifyEquals(QualityCheck qualityCheck, String message, double expected, double actual, double delta) {
      performPreVerify(qualityCheck);
      try {
         // Passes when the values are equal or their absolute difference is at most delta.
         // Expected 1.0, actual 1.05 and delta 0.1 give a gap of 0.05 and a Passed outcome; delta
         // 0.01 gives Failed.
         Assert.assertEquals(message, expected, actual, delta);
         qualityCheck.setOutcome(Outcome.Passed);
         return true;
      } catch (AssertionError ae) {
         qualityCheck.setOutcome(Outcome.Failed);
         qualityCheck.setMessage(ae.getMessage());
         return false;
      }
   }

   /**
    * @see Assert#assertEquals(long, long)
    */
   public static boolean verifyEquals(QualityCheck qualityCheck, long expected, long actual) {
      // Integer arguments reach this overload: verifyEquals(check, 3, 3) widens both ints to long,
      // which Java prefers over boxing them for the Object version.
      return verifyEquals(qualityCheck, null, expected, actual);
   }

   /**
    * @see Assert#assertEquals(String, long, long)
    */
   public static boolean verifyEquals(QualityCheck qualityCheck, String message, long expected, long actual) {
      performPreVerify(qualityCheck);
      try {
         Assert.assertEquals(message, expected, actual);
         qualityCheck.setOutcome(Outcome.Passed);
         return true;
      } catch (AssertionError ae) {
         qualityCheck.setOutcome(Outcome.Failed);
         qualityCheck.setMessage(ae.getMessage());
         return false;
      }
   }

   /**
    * @see Assert#assertEquals(Object, Object)
    */
   public static boolean verifyEquals(QualityCheck qualityCheck, Object expected, Object actual) {
      // Comparison is by equals, so boxed values of different wrapper types differ:
      // Integer.valueOf(3) against Long.valueOf(3) is recorded as Failed.
      return verifyEquals(qualityCheck, null, expected, actual);
   }

   /**
    * @see Assert#assertEquals(String, Object, Object)
    */
   public static boolean verifyEquals(QualityCheck qualityCheck, String message, Object expected, Object actual) {
      performPreVerify(qualityCheck);
      try {
         // Four-argument calls with doubles also resolve here. verifyEquals(check, "m", 1.0, 2.0)
         // matches no double or long overload, because the String cannot be a delta, so the
         // doubles are boxed and compared by equals.
         Assert.assertEquals(message, expected, actual);
         qualityCheck.setOutcome(Outcome.Passed);
         return true;
      } catch (AssertionError ae) {
         qualityCheck.setOutcome(Outcome.Failed);
         qualityCheck.setMessage(ae.getMessage());
         return false;
      }
   }

   /**
    * @see Assert#assertFalse(boolean)
    */
   public static boolean verifyFalse(QualityCheck qualityCheck, boolean condition) {
      return verifyFalse(qualityCheck, null, condition);
   }

   /**
    * @see Assert#assertFalse(String, boolean)
    */
   public static boolean verifyFalse(QualityCheck qualityCheck, String message, boolean condition) {
      performPreVerify(qualityCheck);
      try {
         // verifyFalse(check, x) and verifyTrue(check, !x) record the same outcome.
         Assert.assertFalse(message, condition);
         qualityCheck.setOutcome(Outcome.Passed);
         return true;
      } catch (AssertionError ae) {
         qualityCheck.setOutcome(Outcome.Failed);
         qualityCheck.setMessage(ae.getMessage());
         return false;
      }
   }

   /**
    * @see Assert#assertNotNull(Object)
    */
   public static boolean verifyNotNull(QualityCheck qualityCheck, Object object) {
      return verifyNotNull(qualityCheck, null, object);
   }

   /**
    * @see Assert#assertNotNull(String, Object)
    */
   public static boolean verifyNotNull(QualityCheck qualityCheck, String message, Object object) {
      performPreVerify(qualityCheck);
      try {
         // Any non-null reference passes, including an empty string or an empty array; only null
         // is recorded as Failed.
         Assert.assertNotNull(message, object);
         qualityCheck.setOutcome(Outcome.Passed);
         return true;
      } catch (AssertionError ae) {
         qualityCheck.setOutcome(Outcome.Failed);
         qualityCheck.setMessage(ae.getMessage());
         return false;
      }
   }

   /**
    * @see Assert#assertNotSame(Object, Object)
    */
   public static boolean verifyNotSame(QualityCheck qualityCheck, Object unexpected, Object actual) {
      return verifyNotSame(qualityCheck, null, unexpected, actual);
   }

   /**
    * @see Assert#assertNotSame(String, Object, Object)
    */
   public static boolean verifyNotSame(QualityCheck qualityCheck, String message, Object unexpected, Object actual) {
      performPreVerify(qualityCheck);
      try {
         // Identity comparison: two distinct objects that are equal still pass, and only the very
         // same reference fails.
         Assert.assertNotSame(message, unexpected, actual);
         qualityCheck.setOutcome(Outcome.Passed);
         return true;
      } catch (AssertionError ae) {
         qualityCheck.setOutcome(Outcome.Failed);
         qualityCheck.setMessage(ae.getMessage());
         return false;
      }
   }

   /**
    * @see Assert#assertNull(Object)
    */
   public static boolean verifyNull(QualityCheck qualityCheck, Object object) {
      return verifyNull(qualityCheck, null, object);
   }

   /**
    * @see Assert#assertNull(String, Object)
    */
   public static boolean verifyNull(QualityCheck qualityCheck, String message, Object object) {
      performPreVerify(qualityCheck);
      try {
         // Mirror of verifyNotNull: a null reference passes, and anything else is recorded as
         // Failed with JUnit's text.
         Assert.assertNull(message, object);
         qualityCheck.setOutcome(Outcome.Passed);
         return true;
      } catch (AssertionError ae) {
         qualityCheck.setOutcome(Outcome.Failed);
         qualityCheck.setMessage(ae.getMessage());
         return false;
      }
   }

   /**
    * @see Assert#assertSame(Object, Object)
    */
   public static boolean verifySame(QualityCheck qualityCheck, Object expected, Object actual) {
      return verifySame(qualityCheck, null, expected, actual);
   }

   /**
    * @see Assert#assertSame(String, Object, Object)
    */
   public static boolean verifySame(QualityCheck qualityCheck, String message, Object expected, Object actual) {
      performPreVerify(qualityCheck);
      try {
         // Uses reference identity, not equals. Two separately created but equal lists fail here,
         // while verifyEquals would pass them.
         Assert.assertSame(message, expected, actual);
         qualityCheck.setOutcome(Outcome.Passed);
         return true;
      } catch (AssertionError ae) {
         qualityCheck.setOutcome(Outcome.Failed);
         qualityCheck.setMessage(ae.getMessage());
         return false;
      }
   }

   /**
    * @see Assert#assertThat(Object, org.hamcrest.Matcher)
    */
   public static <T> boolean verifyThat(QualityCheck qualityCheck, T actual, Matcher<T> matcher) {
      // The text is called reason here because it becomes the lead of the description JUnit builds
      // from the matcher when the match fails.
      return verifyThat(qualityCheck, null, actual, matcher);
   }

   /**
    * @see Assert#assertThat(String, Object, org.hamcrest.Matcher)
    */
   public static <T> boolean verifyThat(QualityCheck qualityCheck, String reason, T actual, Matcher<T> matcher) {
      performPreVerify(qualityCheck);
      try {
         // The type parameter ties the matcher to the actual value's type at compile time, so a
         // Matcher<String> cannot be paired with an Integer actual.
         Assert.assertThat(reason, actual, matcher);
         qualityCheck.setOutcome(Outcome.Passed);
         return true;
      } catch (AssertionError ae) {
         qualityCheck.setOutcome(Outcome.Failed);
         qualityCheck.setMessage(ae.getMessage());
         return false;
      }
   }

   /**
    * @see Assert#assertTrue(boolean)
    */
   public static boolean verifyTrue(QualityCheck qualityCheck, boolean condition) {
      return verifyTrue(qualityCheck, null, condition);
   }

   /**
    * @see Assert#assertTrue(String, boolean)
    */
   public static boolean verifyTrue(QualityCheck qualityCheck, String message, boolean condition) {
      performPreVerify(qualityCheck);
      try {
         // The boolean return lets a test guard dependent checks, for example running later
         // verifications only when this one returned true, since a failure here no longer stops
         // the test method.
         Assert.assertTrue(message, condition);
         qualityCheck.setOutcome(Outcome.Passed);
         return true;
      } catch (AssertionError ae) {
         qualityCheck.setOutcome(Outcome.Failed);
         qualityCheck.setMessage(ae.getMessage());
         return false;
      }
   }

}
