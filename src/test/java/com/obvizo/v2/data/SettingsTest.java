package com.obvizo.v2.data;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.data.content.DataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The sample settings document, saved as the app saves it, read through Settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void saveSampleSettings() throws Exception {
        ((DataManager) DataManager.instance()).saveSettings(new ObjectMapper().readTree(new File("stubs/server/data/settings.json")));
        Settings.invalidateSettings();
    }

    @Test
    public void sectionsAreReadByIdAndMappedOntoTheEnums() {
        assertEquals("News", Settings.getGbsettingsSectionsTitle("1"));
        assertEquals(SettingsConstants.ModuleType.ARTICLE, Settings.getGbsettingsSectionsType("1"));
        assertEquals(SettingsConstants.TemplateType.ARTICLE_LIST_CLASSIC, Settings.getGbsettingsSectionsTemplate("1"));
        assertEquals(SettingsConstants.ModuleType.MAPS_DISTANT, Settings.getGbsettingsSectionsType("6"));
        assertEquals(2, Settings.getGbsettingsSectionsSubsectionsCount("1"));
        assertEquals(SettingsConstants.ModuleType.UNKNOWN, Settings.getGbsettingsSectionsType("404"));
        assertEquals("News", NavbarSettings.getGbsettingsSectionsNavbarTitle("1"));
    }

    @Test
    public void modulesArePresentOnlyWhenASectionHasTheirType() {
        assertTrue(Settings.isModulePresent(SettingsConstants.ModuleType.FORM));
        assertEquals("9", Settings.getSectionIdForModule(SettingsConstants.ModuleType.PROFILE));
        assertFalse(Settings.isModulePresent(SettingsConstants.ModuleType.CLICKTO));
        assertNull(Settings.getSectionIdForModule(SettingsConstants.ModuleType.PROFILE_COMMERCE));
    }
}
