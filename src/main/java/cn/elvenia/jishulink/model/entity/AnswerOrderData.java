/*
 * Holds an answerer's profile for an order as a JavaBean: twenty-one private fields, each with one
 * setter that stores the argument as given and one getter that returns it. No method validates or
 * converts, so unset ints and longs read as zero, booleans as false, and object fields, including
 * pa and edu, as null.
 */
package cn.elvenia.jishulink.model.entity;

	public class AnswerOrderData {

		private String userId;
		private String realname;
		private String avatar;
		/**
		 * industryId and dutiesId are numeric ids kept beside the text fields industry and duties;
		 * setting one never changes the other, so both must be set together.
		 */
		private int industryId;
		private boolean certAllowPublic;
		private String industry;
		private String education;
		private int dutiesId;
		private String duties;
		private String description;
		/**
		 * A raw long with no unit or epoch fixed by this class; setGraduateDate stores whatever it
		 * is given.
		 */
		private long graduateDate;
		private int followCount;
		private boolean followed;
		private PayAnswer pa;
		private Edu edu;
		/**
		 * The three cert fields are Strings kept exactly as set, with no parsing into a state.
		 */
		private String identityCert;
		private String careerCert;
		private String educationCert;
		private int fansCount;
		/**
		 * A long here, unlike the int autoId of BaseUser, so values above 2147483647 still fit.
		 */
		private long autoId;
		private int workAge;

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getUserId() {
			return userId;
		}

		public void setRealname(String realname) {
			this.realname = realname;
		}

		public String getRealname() {
			return realname;
		}

		public void setCertAllowPublic(boolean certAllowPublic) {
			this.certAllowPublic = certAllowPublic;
		}

		/**
		 * Returns the stored flag, which is false both when set false and when never set.
		 */
		public boolean getCertAllowPublic() {
			return certAllowPublic;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setIndustryId(int industryId) {
			this.industryId = industryId;
		}

		public int getIndustryId() {
			return industryId;
		}

		public void setIndustry(String industry) {
			this.industry = industry;
		}

		public String getIndustry() {
			return industry;
		}

		public void setEducation(String education) {
			this.education = education;
		}

		public String getEducation() {
			return education;
		}

		public void setDutiesId(int dutiesId) {
			this.dutiesId = dutiesId;
		}

		public int getDutiesId() {
			return dutiesId;
		}

		public void setDuties(String duties) {
			this.duties = duties;
		}

		public String getDuties() {
			return duties;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getDescription() {
			return description;
		}

		public void setGraduateDate(long graduateDate) {
			this.graduateDate = graduateDate;
		}

		public long getGraduateDate() {
			return graduateDate;
		}

		public void setFansCount(int fansCount) {
			this.fansCount = fansCount;
		}

		public int getFansCount() {
			return fansCount;
		}

		public void setFollowCount(int followCount) {
			this.followCount = followCount;
		}

		public int getFollowCount() {
			return followCount;
		}

		public void setFollowed(boolean followed) {
			this.followed = followed;
		}

		public boolean getFollowed() {
			return followed;
		}

		public void setPa(PayAnswer pa) {
			this.pa = pa;
		}

		public PayAnswer getPa() {
			return pa;
		}

		public void setEdu(Edu edu) {
			this.edu = edu;
		}

		public Edu getEdu() {
			return edu;
		}

		public void setIdentityCert(String identityCert) {
			this.identityCert = identityCert;
		}

		public String getIdentityCert() {
			return identityCert;
		}

		public void setCareerCert(String careerCert) {
			this.careerCert = careerCert;
		}

		public String getCareerCert() {
			return careerCert;
		}

		public void setEducationCert(String educationCert) {
			this.educationCert = educationCert;
		}

		public String getEducationCert() {
			return educationCert;
		}

		public void setAutoId(long autoId) {
			this.autoId = autoId;
		}

		public long getAutoId() {
			return autoId;
		}

		public void setWorkAge(int workAge) {
			this.workAge = workAge;
		}

		public int getWorkAge() {
			return workAge;
		}

    }
