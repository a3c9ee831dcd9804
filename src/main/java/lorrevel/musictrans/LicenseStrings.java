/*
 * Holds the user-facing text for the demo notice, key code validation, key code re-send requests
 * and the update prompt. Tokens in braces such as {code} and {email} are stored literally, and
 * nothing in this class fills them in.
 */
package lorrevel.musictrans;

public final class LicenseStrings {
	/**
	 * This field is not final, like the other fields here, so other code may reassign any of these
	 * strings at runtime.
	 */
	public static String demoTitle = "MusicTrans DEMO";
	public static String demoMessage = "This is a DEMO version of MusicTrans.\n\n" +
			"The DEMO will run for about 2 minutes and then it will go to silence.\n\n" +
			"If you have purchased a license, use the Key icon to register your email and Key Code.";
	
	public static String licenseTitle = "Key Code License Validation";
	public static String licenseFailedMessage = "The email and/or key code cannot be validated.\n\nReason: {code}\n\n" +
			"MusicTrans will continue running as DEMO.";
	
	public static String licenseVerifiedMessage = "Your license has been verified.  Thanks for your support";
	
	/**
	 * This value is joined into resendErrorMessage and emailNotFoundMessage when the class
	 * initializes. Assigning this field later leaves those two messages unchanged.
	 */
	private static String supportContact = "Jane Doe <jane.doe@mail.example>";
	public static String purchaseButton = "Purchase";
	public static String validateButton = "Validate";
	public static String resendButton = "Re-send Key Code";
	public static String resendTitle = "Key Code re-send request";
	public static String emailRequiredMessage = "You must supply your email address";
	public static String resendErrorMessage = "Error requesting key code. Please write to "+ supportContact;
	public static String resendSuccessMessage = "Your Key Code has been sent to {email}";
	/**
	 * The {email} token appears twice, so substitution must replace every occurrence to fill both.
	 */
	public static String emailNotFoundMessage = "The email address {email} was not found.\n" +
			"If you purchased MusicTrans recently, you should receive your " +
			"Key Code at {email} in a few minutes.\n\n" +			
			"Please write to " + supportContact + " if you still have not received your Key Code.";
	
	public static String licenseInstructions = "Enter the email address that you used to purchase MusicTrans and " +
			"the Key Code that has been sent to that email address.";
	public static String emailLabel = "E-mail";
	public static String keyCodeLabel = "Key Code";
	public static String keyCodeDialogTitle = "Key Code Validation";
	public static String emailEmptyMessage = "You must supply your email address";
	public static String keyCodeRequiredMessage = "You must supply your key code";
	
	public static String updateMessage = "There is a new version of MusicTrans available.  We recommend you to download and install the new version.";
	public static String updateTitle = "Update available";
}
