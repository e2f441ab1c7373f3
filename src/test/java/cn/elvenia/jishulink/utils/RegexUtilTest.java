/*
 * Checks the format rules of RegexUtil and GenderUtil on plain inputs. An e-mail needs a local
 * part, a domain and a top-level domain. An ID number is accepted as 18 characters, ending in X in
 * either case, or as 15 digits. An index label must be a letter. Gender labels convert to MALE or
 * FEMALE and back, and unknown or null input gives an empty string. Both validators return false
 * for null.
 */
package cn.elvenia.jishulink.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The format rules behind the e-mail, ID-card and gender fields of the profile editors. */
@RunWith(RobolectricTestRunner.class)
public class RegexUtilTest {

    @Test
    public void emailNeedsLocalPartDomainAndTopLevelDomain() {
        // A dot and a plus tag in the local part, and a subdomain, are all allowed.
        assertTrue(RegexUtil.isEmail("li.ming+work@mail.example.com"));
        // A domain with no dot, and so no top-level domain, is refused.
        assertFalse(RegexUtil.isEmail("liming@localhost"));
        assertFalse(RegexUtil.isEmail("@example.com"));
        assertFalse(RegexUtil.isEmail("li ming@example.com"));
        assertFalse(RegexUtil.isEmail(null));
    }

    @Test
    public void idNumberChecksDateAndCheckDigit() {
        assertTrue(RegexUtil.isIdNum("11010519491231002X"));
        assertTrue(RegexUtil.isIdNum("11010519491231002x"));
        // This number is the base that each failing case below changes in one place only.
        assertTrue(RegexUtil.isIdNum("440304199001011233"));
        // A 15-digit number with no check digit is still accepted.
        assertTrue(RegexUtil.isIdNum("110105491231002"));
        // wrong check digit, month 13, too short, letters
        assertFalse(RegexUtil.isIdNum("440304199001011234"));
        assertFalse(RegexUtil.isIdNum("440304199013011233"));
        assertFalse(RegexUtil.isIdNum("44030419900101123"));
        assertFalse(RegexUtil.isIdNum("4403041990010112AB"));
        assertFalse(RegexUtil.isIdNum(null));
    }

    @Test
    public void indexLabelsAreLettersOnly() {
        assertTrue(RegexUtil.isChar("B"));
        assertFalse(RegexUtil.isChar("#"));
        assertFalse(RegexUtil.isChar("热门"));
    }

    @Test
    public void genderLabelsAndCodesConvertBothWays() {
        assertEquals("MALE", GenderUtil.cnGender2En("男"));
        assertEquals("FEMALE", GenderUtil.cnGender2En("女"));
        // A label with no mapping gives an empty string, not null.
        assertEquals("", GenderUtil.cnGender2En("保密"));
        // "Female" in mixed case still converts, so the code lookup ignores case.
        assertEquals("女", GenderUtil.enGender2Cn("Female"));
        assertEquals("", GenderUtil.enGender2Cn(null));
    }
}
