package roomdb;

import java.util.List;

/**
 * The brightnessmanagement table's operations, implemented by BrightnessManagementDao_FlexiDB_Impl.
 */
public interface BrightnessManagementDao {
    void insert(List<BrightnessManagement> val);

    long insert(BrightnessManagement val);

    void delete(List<BrightnessManagement> val);

    void update(List<BrightnessManagement> val);

    void delete();

    List<BrightnessManagement> getBrightnessManagement();

    BrightnessManagement getBrightnessManagementByDay(int day);
}
