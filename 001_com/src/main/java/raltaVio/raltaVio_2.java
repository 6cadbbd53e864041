/*
 * Holds public string constants, split by blank lines into groups for document creation,
 * decisions, publications, owners and authorisation, and practical documents. Each one is a static
 * final String initialised from a literal. The compiler therefore inlines the value into every
 * class that uses it, so changing a value here requires those classes to be recompiled.
 */
package raltaVio;

public class raltaVio_2 {

    public static final String clickDocumentIDCreationPopUp = "clickDocumentIDCreationPopUp" ;
    /**
     * The value contains Show and so differs from the field name. Code that matches on the string
     * must use this constant, not a value spelled after the field name.
     */
    public static final String clickTypePopUp =  "clickShowTypePopUp" ;
    public static final String clickJurisdictionPopUp = "clickJurisdictionPopUp" ;
    /**
     * This value and the next three Jornal values leave off the Entry or PopUp suffix that appears
     * in the field name.
     */
    public static final String clickAddJornalEntry =  "clickAddJornal" ;
    public static final String clickJornalNamePopUp =  "clickJornalName" ;
    public static final String clickJornalNumberPopUp =  "clickJornalNumber" ;
    public static final String clickJornalPartPopUp =  "clickJornalPart" ;
    public static final String clickAddAnalystData =  "clickAddAnalystData" ;
    public static final String clickPracticeAreaPopUp =  "clickPracticeAreaPopUp" ;
    /**
     * This value and the next one are distinct strings from clickPracticeAreaPopUp, so each must
     * be referenced separately.
     */
    public static final String clickPracticeAreaPopUpEditMode = "clickPracticeAreaPopUpEditMode" ;
    public static final String clickPracticeAreaAnalystPopUp = "clickPracticeAreaAnalystPopUp" ;
    public static final String clickOkNewDocumentCreation =  "clickOkNewDocumentCreation" ;
    public static final String clickCancelNewDocumentCreation =  "clickCancelNewDocumentCreation" ;
    public static final String clickOkEditDocument =  "clickOkEditDocument" ;
    public static final String clickCancelDocument =  "clickCancelDocument" ;

    public static final String clickDecisionPopUp = "clickDecisionPopUp" ;
    public static final String enterDecisionDate = "enterDecisionDate" ;
    public static final String enterDecisionNumber = "enterDecisionNumber" ;
    public static final String enterDecisionYear = "enterDecisionYear" ;
    public static final String clickCourtPopUp = "clickCourtPopUp" ;
    /**
     * This has the same value as clickJurisdictionPopUp, so the two constants are equal strings.
     * Anything keyed on the value cannot tell them apart.
     */
    public static final String clickJurisdictionPopUp2 = "clickJurisdictionPopUp" ;

    public static final String clickAddPublication = "clickAddPublication" ;

    public static final String clickPublicationPopUp = "clickPublicationPopUp"  ;
    /**
     * The value repeats the field name letter for letter, including its spelling, so a text search
     * for either finds both.
     */
    public static final String clickDescisionSourcePopUp = "clickDescisionSourcePopUp" ;
    public static final String clickDocReceptionFormat = "clickDocReceptionFormat" ;
    public static final String clickAddOwner = "clickAddOwner" ;
    public static final String clickAddOwnerPopUp = "clickAddOwnerPopUp" ;
    public static final String clickAuthorisationPopUp = "clickAuthorisationPopUp" ;
    public static final String clickAssignAuthorisationToProduct = "clickAssignAuthorisationToProduct" ;
    public static final String clickAssignAuthorisationPopUp = "clickAssignAuthorisationPopUp" ;

    /**
     * In this last group, every value is identical to its field name.
     */
    public static final String clickDocumentIDCodePopUp ="clickDocumentIDCodePopUp";
    public static final String clickTypePracticalPopUp ="clickTypePracticalPopUp";
    public static final String clickNewAuthorPractical = "clickNewAuthorPractical";
    public static final String clickAuthorPracticalPopUp = "clickAuthorPracticalPopUp";
    public static final String clickAuthorPositionListPopUp = "clickAuthorPositionListPopUp";
    public static final String clickAuthorContributionListPopUp = "clickAuthorContributionListPopUp";
    public static final String clickNewPracticeArea = "clickNewPracticeArea";
    public static final String clickPracticeAreaPracticalPopUp = "clickPracticeAreaPracticalPopUp";
    public static final String clickAnalystPracticalPopUp = "clickAnalystPracticalPopUp";

}
