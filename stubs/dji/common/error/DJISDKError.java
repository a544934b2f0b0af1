// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.error;

// Each error is a single instance, compared with ==.
public class DJISDKError extends DJIError {
    public static final DJISDKError FEATURE_NOT_SUPPORTED = new DJISDKError("Feature not supported"),
            APPLICATION_NOT_ACTIVATED = new DJISDKError("Application not activated"),
            SYSTEM_BUSY = new DJISDKError("System busy"),
            INVALID_PARAMETERS = new DJISDKError("Invalid parameters"),
            PARAMETER_GET_FAILED = new DJISDKError("Getting the parameter failed"),
            PARAMETER_SET_FAILED = new DJISDKError("Setting the parameter failed"),
            COMMAND_EXECUTION_FAILED = new DJISDKError("Command execution failed"),
            SEND_DATA_FAILED = new DJISDKError("Sending data failed"),
            CONNECTION_TO_SDK_FAILED = new DJISDKError("Connection to the SDK failed"),
            NOT_DEFINED = new DJISDKError("Not defined"),
            REGISTRATION_SUCCESS = new DJISDKError("Registration succeeded"),
            COULD_NOT_CONNECT_TO_INTERNET = new DJISDKError("Could not connect to the internet"),
            INVALID_APP_KEY = new DJISDKError("Invalid app key"),
            HTTP_TIMEOUT = new DJISDKError("HTTP timeout"),
            DEVICE_NOT_MATCH = new DJISDKError("Device does not match"),
            BUNDLE_NOT_MATCH = new DJISDKError("Bundle identifier does not match"),
            APP_KEY_PROHIBITED = new DJISDKError("App key prohibited"),
            MAX_ACTIVATION_COUNT_REACHED = new DJISDKError("Maximum activation count reached"),
            APP_KEY_INVALID_PLATFORM = new DJISDKError("App key not valid for this platform"),
            APP_KEY_NOT_EXIST = new DJISDKError("App key does not exist"),
            APP_KEY_LEVEL_NOT_PERMITTED = new DJISDKError("App key level not permitted"),
            SERVER_PARSE_FAILURE = new DJISDKError("Server parse failure"),
            SERVER_WRITE_FAILURE = new DJISDKError("Server write failure"),
            SERVER_DATA_ABNORMAL = new DJISDKError("Server data abnormal"),
            INVALID_METADATA = new DJISDKError("Invalid metadata"),
            EMPTY_APP_KEY = new DJISDKError("Empty app key"),
            REGISTRATION_AESENCRYPT_FAILED = new DJISDKError("AES encryption failed"),
            REGISTRATION_AESENCRYPT_ERROR = new DJISDKError("AES encryption error"),
            REGISTRATION_INVALID_UUID = new DJISDKError("Invalid UUID"),
            UNKNOWN = new DJISDKError("Unknown error"),
            DEVICE_NOT_FOUND = new DJISDKError("Device not found");

    private DJISDKError(String description) {
        super(description);
    }
}
