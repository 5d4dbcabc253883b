/*
 * Checks under Robolectric how AppPrefs judges a parsed version against the installed one, and how
 * it reports packages installed in the shadow package manager.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private boolean updateRequiredFor(String version) throws Exception {
        // Parses an update entry with force 0 and no domain array, so only the version decides the
        // outcome.
        UpdateParser.parse(new JSONObject().put("force", "0").put("version", version)
                .put("downloadAppUrl", "http://127.0.0.1/app"), null);
        return AppPrefs.isUpdateRequired(context);
    }

    @Test
    public void onlyANewerServerVersionRequiresAnUpdate() throws Exception {
        // Version parts compare as numbers. 1.12 is newer and 1.11 is not. 1.2 is older because 2
        // is less than 11, even though it sorts later as text. 1.11.1 is newer because of its
        // extra part.
        assertTrue(updateRequiredFor("1.12-android"));
        assertFalse(updateRequiredFor("1.11-android"));
        assertFalse(updateRequiredFor("1.2-android"));
        assertTrue(updateRequiredFor("1.11.1-android"));
        // Once the update info is cleared, nothing requires an update.
        AppPrefs.setUpdateInfo(null);
        assertFalse(AppPrefs.isUpdateRequired(context));
    }

    private void install(String packageName, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = enabled;
        // The shadow package manager answers later lookups for this package with the given enabled
        // flag.
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void packagesAreCheckedForBeingInstalledAndEnabled() {
        install("com.example.enabled", true);
        install("com.example.disabled", false);

        assertEquals(true, AppPrefs.isPackageInstalled(context, "com.example.enabled"));
        assertEquals(true, AppPrefs.isAppEnabled(context, "com.example.enabled"));
        assertEquals(true, AppPrefs.isPackageInstalled(context, "com.example.disabled"));
        assertEquals(false, AppPrefs.isAppEnabled(context, "com.example.disabled"));
        // A package that was never installed is reported as neither installed nor enabled.
        assertEquals(false, AppPrefs.isPackageInstalled(context, "com.example.missing"));
        assertEquals(false, AppPrefs.isAppEnabled(context, "com.example.missing"));
    }
}
