package com.sq.sdk.cloudgame;

/**
 * The host's settings for the SDK player's dialogs: layout, colours ("#RRGGBB"), text sizes and
 * texts. Each AlertTextDefine entry holds {Chinese, English}.
 */
public class DialogUIConfig {
    /** TOAST shows error messages as toasts; unset means dialogs. */
    public enum AlertType {
        TOAST
    }

    /**
     * Index 0 of each array is the Chinese text and index 1 the English.
     */
    public static class AlertTextDefine {
        public String[] btn_exit;
        public String[] click_exit_sure_tips;
        public String[] click_holdstreaming_sure_tips;
        public String[] idle_background_tips;
        public String[] idle_foreground_tips;
        public String[] alert_double_login_tips;
    }

    public boolean isDisableInnerErrMsgDialog;
    /**
     * Any value other than TOAST, including null, keeps error messages in dialogs.
     */
    public AlertType alertType;
    public AlertTextDefine alertTextDefine;
    public int customizeDialogXmlId;
    public String titleAlert;
    public String titleColor;
    public String contentColor;
    public String okColor;
    public String confirmColor;
    public String cancelColor;
    public int titleTextSizeSp;
    public int contentTextSizeSp;
    public int buttonTextSizeSp;
}
