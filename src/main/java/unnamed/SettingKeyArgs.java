package unnamed;

/** The arguments of the settings details screen: the key of the preference that opened it. */
public final class SettingKeyArgs {
    public final String settingKey;

    public SettingKeyArgs(String settingKey) {
        this.settingKey = settingKey;
    }
}
