package velnobex;

final class StateHolder {
    Boolean flag;
    String text;

    public StateHolder(FilterSettingsPanel filterSettingspanel) {
        flag = Boolean.FALSE;
        text = "";
    }
}
