// Stand-in for UpdateAppUtils' UiConfig (teprinciple UpdateAppUtils 2.x, not served): the dialog's layout.
package model;

public class UiConfig {
    private String uiType;
    private int customLayoutId;

    public String getUiType() {
        return uiType;
    }

    public void setUiType(String uiType) {
        this.uiType = uiType;
    }

    public int getCustomLayoutId() {
        return customLayoutId;
    }

    public void setCustomLayoutId(int customLayoutId) {
        this.customLayoutId = customLayoutId;
    }
}
