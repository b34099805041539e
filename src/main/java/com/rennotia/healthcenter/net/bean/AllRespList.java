/*
 * Keeps one public constant: an array of server response type names, each string ending in
 * "Response". The array is static and final, so the reference never changes, but its elements can
 * still be replaced by any code that reaches it. The order comes from the initializer and is not
 * alphabetical.
 */
package com.rennotia.healthcenter.net.bean;

/**
 * Holds only static data and declares no constructor, so reading allRespName needs no instance.
 * LoginByCellphoneResponse and LoginByCellphoneExResponse both appear, as do
 * RegisterByCellphoneResponse and RegisterByCellphoneExResponse, so a prefix match on
 * "LoginByCellphone" would hit two entries.
 */
public class AllRespList {

    /* 服务端返回的Response名称 */
    public static final String allRespName[] = new String[] {
            "CommonResponse",
            "CreateLogReminderResponse",
            "CreateOrUpdateDoseLogsResponse",
            "CreateOrUpdateDrugRemindResponse",
            "CreateOrUpdateLogReminderConfigAndUserPreferenceResponse",
            "CreateOrUpdateUserPreferenceResponse",
            "CreateUserConnectionResponse",
            "UpdateUserInfoResponse",
            "FindDoctorResponse",
            "GetDoctorListForPatientResponse",
            "GetDoctorProfileResponse",
            "GetLoggerAlertResponse",
            "GetLogReminderConfigResponse",
            "GetMyPendingUserConnectionRequestsResponse",
            "GetPatientListForPatientResponse",
            "GetPatientProfileResponse",
            "GetPendingUserConnectionRequestsResponse",
            "GetReportDetailResponse",
            "GetReportDoctorRobertTipsResponse",
            "UpdatePatientProfileResponse",
            "GetReportListResponse",
            "GetUserLatestAvatarResponse",
            "InviteUserByCellphoneResponse",
            "LoginByCellphoneResponse",
            "LoginByCellphoneExResponse",
            "QueryBloodPressureLogResponse",
            "QueryBloodSugarLogResponse",
            "QueryBodyExerciseResponse",
            "QueryBodyWeightLogResponse",
            "QueryDoseLogsResponse",
            "QueryDrugRemindResponse",
            "QueryIndicatorPanelResponse",
            "QueryInternalMessageResponse",
            "QueryLabTestLogResponse",
            "QueryMealLogResponse",
            "QuerySurveyLogResponse",
            "QuerySurveyResponse",
            "QuerySymptomLogResponse",
            "QueryUserPreferenceResponse",
            "RegisterByCellphoneResponse",
            "RemoveUserConnectionResponse",
            "RequestPasswordResetByCellphoneResponse",
            "SendMessageResponse",
            "RegisterByCellphoneExResponse",
            "GetSurgeryResponse",
            "QuerySurveyLogWithAdviceResponse",
            "GenerateTrialAccountResponse",
            "QueryHXHistoryMessageResponse"
    };

}
