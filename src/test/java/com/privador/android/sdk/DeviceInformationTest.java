/*
 * Checks the device-information JSON the SDK builds. It covers loading attributes through
 * AttributeLoader, resolving single values to a value or a reason code, and WarningRegistry's
 * split of warnings from plain attributes. Groups left empty are not written to the JSON.
 * loadDeviceInfo is also used by Example.
 */
package com.privador.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceInformationTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Loads the attributes as the SDK does and turns them into the device-info JSON. */
    static String loadDeviceInfo(Context context) throws InterruptedException {
        // A CopyOnWriteArrayList, so the callback can add from another thread while waitFor reads.
        // It ends up holding either the JSON string or the exception.
        List<Object> results = new CopyOnWriteArrayList<>();
        new AttributeLoader(context).load(new AttributeLoader.AttributeCallback() {
            @Override
            public void onSuccess(List<Attribute> attributes) {
                // Each successful load builds a fresh SdkInfo from a registry over the loaded
                // attributes and keeps its JSON text.
                results.add(new SdkInfo.Builder(new WarningRegistry(context, attributes)).build().toString());
            }

            @Override
            public void onError(Exception exception) {
                results.add(exception);
            }
        });
        assertTrue(ChallengeProtocolTest.waitFor(() -> !results.isEmpty()));
        // If onError ran, the first element is the exception and this cast throws, failing the
        // caller.
        return (String) results.get(0);
    }

    @Test
    public void loadsTheDeviceInfoJson() throws Exception {
        // The fingerprint is set before loading, so the loaded attributes see this value.
        ShadowBuild.setFingerprint("generic/sdk_gphone64_arm64/emu64a:15/AE3A/1:userdebug/dev-keys");
        JsonObject json = JsonParser.parseString(loadDeviceInfo(context)).getAsJsonObject();

        assertEquals("1.4", json.get("DV").getAsString());
        assertEquals(Build.MODEL, json.getAsJsonObject("DD").get("C002").getAsString());
        assertEquals("RE03", json.getAsJsonObject("DPNA").get("C011").getAsString());
        // SW holds the warning names as a JSON array. The next assertion checks that a warning
        // name is not also listed under DD.
        assertEquals(Collections.singletonList("SW03"),
                Arrays.asList(new com.google.gson.Gson().fromJson(json.get("SW"), String[].class)));
        assertFalse(json.getAsJsonObject("DD").has("SW03"));
    }

    @Test
    public void valuesResolveToTheirReasonOrValue() {
        // A single blank has no value and resolves to a reason code. A boolean true has a value
        // and resolves to "1".
        Attribute.Value blank = Attribute.ReturnType.STRING.toValue(" ");
        assertFalse(blank.hasValue());
        assertEquals("RE04", blank.resolve().toString());
        Attribute.Value present = Attribute.ReturnType.BOOLEAN.toValue(true);
        assertTrue(present.hasValue());
        assertEquals("1", present.resolve().toString());
    }

    @Test
    public void registrySplitsWarningsFromAttributesAndEmptyGroupsAreLeftOut() {
        Attribute rooted = attribute("SW01", "1");
        Attribute notDebugged = attribute("SW04", "0");
        Attribute model = attribute("C002", "Pixel");
        // SW01 with value 1 becomes a warning and C002 stays an attribute, while SW04 with value 0
        // ends up in neither map.
        WarningRegistry registry = new WarningRegistry(context, Arrays.asList(rooted, notDebugged, model));
        assertEquals(Collections.singleton("SW01"), registry.getWarnings().keySet());
        assertEquals(Collections.singleton("C002"), registry.getAttributes().keySet());

        WarningRegistry empty = new WarningRegistry(context, Collections.singletonList(notDebugged));
        // With only a warning at 0, both groups are empty, so the JSON holds nothing but the DV
        // field.
        assertEquals("{\"DV\":\"1.4\"}", new SdkInfo.Builder(empty).build().toString());
    }

    private static Attribute attribute(String name, String value) {
        // Built with null as its third argument, with its value set directly on the field instead
        // of loaded.
        Attribute attribute = new Attribute(name, Attribute.ReturnType.STRING, null);
        attribute.value = Attribute.ReturnType.STRING.toValue(value);
        return attribute;
    }
}
