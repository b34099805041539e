/*
 * The server's view of a user account, carried in requests and replies through BaseBean's JSON
 * form, with key, state and stamps inherited from BaseObject. Every field has a getter and setter
 * pair. Strings start empty and numbers zero, but Cellphone starts null, so readers must check it
 * before use.
 */
package com.rennotia.healthcenter.net.bean.health.model;

/**
 * A user's account as the server keeps it. Gender: 1 male, 2 female. IsTrial: 1 for a trial
 * account. BodyHeight in cm.
 */
public class GbiUserInfo extends BaseObject {
	private static final long serialVersionUID = 1150528714953931142L;

	/**
	 * The three name parts are stored apart from DisplayName; nothing here derives one from the
	 * others.
	 */
	private String FirstName = "";
	private String MiddleName = "";
	private String LastName = "";
	private String DisplayName = "";
	/**
	 * The default 0 is neither of the values listed above, so a fresh object reads as having no
	 * gender set.
	 */
	private int Gender = 0;
	/**
	 * Held as text; this class does no parsing or format check.
	 */
	private String Birthday = "";
	/**
	 * Zero until set; as a float it can hold fractions of a centimetre.
	 */
	private float BodyHeight = 0f;
	private String LandLine = "";
	/**
	 * The only nested object field, and the only one that starts null rather than as an empty
	 * string.
	 */
	private GlobalCellphoneNumber Cellphone;
	private String EmailAddress = "";
	private String EmailConfirmedStamp = "";
	private String AvatarCode = "";
	private String AvatarKey = "";
	private String AvatarURL = "";
	/**
	 * Culture here belongs to the user; ThirdPartyKeyNameItem carries its own CultureInfo for each
	 * name.
	 */
	private String CultureInfo = "";
	private String DeviceKey = "";
	private int FunctionalRole = 0;
	/**
	 * A numeric identity kept apart from both the string Key inherited from BaseObject and
	 * ShortID.
	 */
	private long ID = 0;
	private String ShortID = "";
	/**
	 * Test against 1; any other value, the default 0 included, means not a trial.
	 */
	private int IsTrial = 0;
	private int SourceType = 0;

	public String getFirstName() {
		return FirstName;
	}

	public void setFirstName(String firstName) {
		FirstName = firstName;
	}

	public String getMiddleName() {
		return MiddleName;
	}

	public void setMiddleName(String middleName) {
		MiddleName = middleName;
	}

	public String getLastName() {
		return LastName;
	}

	public void setLastName(String lastName) {
		LastName = lastName;
	}

	public String getDisplayName() {
		return DisplayName;
	}

	public void setDisplayName(String displayName) {
		DisplayName = displayName;
	}

	public int getGender() {
		return Gender;
	}

	public void setGender(int gender) {
		Gender = gender;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public float getBodyHeight() {
		return BodyHeight;
	}

	public void setBodyHeight(float bodyHeight) {
		BodyHeight = bodyHeight;
	}

	public String getLandLine() {
		return LandLine;
	}

	public void setLandLine(String landLine) {
		LandLine = landLine;
	}

	public GlobalCellphoneNumber getCellphone() {
		return Cellphone;
	}

	public void setCellphone(GlobalCellphoneNumber cellphone) {
		Cellphone = cellphone;
	}

	public String getEmailAddress() {
		return EmailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		EmailAddress = emailAddress;
	}

	public String getEmailConfirmedStamp() {
		return EmailConfirmedStamp;
	}

	public void setEmailConfirmedStamp(String emailConfirmedStamp) {
		EmailConfirmedStamp = emailConfirmedStamp;
	}

	public String getAvatarCode() {
		return AvatarCode;
	}

	public void setAvatarCode(String avatarCode) {
		AvatarCode = avatarCode;
	}

	public String getAvatarKey() {
		return AvatarKey;
	}

	public void setAvatarKey(String avatarKey) {
		AvatarKey = avatarKey;
	}

	public String getAvatarURL() {
		return AvatarURL;
	}

	public void setAvatarURL(String avatarURL) {
		AvatarURL = avatarURL;
	}

	public String getCultureInfo() {
		return CultureInfo;
	}

	public void setCultureInfo(String cultureInfo) {
		CultureInfo = cultureInfo;
	}

	public String getDeviceKey() {
		return DeviceKey;
	}

	public void setDeviceKey(String deviceKey) {
		DeviceKey = deviceKey;
	}

	public int getFunctionalRole() {
		return FunctionalRole;
	}

	public void setFunctionalRole(int functionalRole) {
		FunctionalRole = functionalRole;
	}

	public long getID() {
		return ID;
	}

	public void setID(long iD) {
		ID = iD;
	}

	public String getShortID() {
		return ShortID;
	}

	public void setShortID(String shortID) {
		ShortID = shortID;
	}

	public int getIsTrial() {
		return IsTrial;
	}

	public void setIsTrial(int isTrial) {
		IsTrial = isTrial;
	}

	public int getSourceType() {
		return SourceType;
	}

	public void setSourceType(int sourceType) {
		SourceType = sourceType;
	}
}
