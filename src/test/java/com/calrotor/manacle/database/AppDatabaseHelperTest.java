package com.calrotor.manacle.database;

import com.calrotor.manacle.model.HawkerRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The local draft store keeps a hawker inspection draft, returns it and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseHelperTest {

    private AppDatabaseHelper database;

    @Before
    public void setUp() {
        database = new AppDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    private int saveDraft(String uniqueId, String remarks) {
        return database.insertDraftHawker(uniqueId, 7, remarks, "2026-12-15 10:00:00",
                "Stall 4, Main Road", "Main Road, Ward 2", 28.61, 77.21, 1, 0,
                "/drafts/front.jpg", "/drafts/rear.jpg", 1);
    }

    @Test
    public void keepsReturnsAndDeletesAHawkerDraft() {
        assertTrue(saveDraft("H-1", "cart on footpath") > 0);

        List<HawkerRecord> drafts = database.getDraftHawkers();
        assertEquals(1, drafts.size());
        HawkerRecord draft = drafts.get(0);
        // getDraftHawkers hands the unique id back as the record's longitude, the remarks as its
        // department and the photos as image and thumbnail paths, which the drafts screen reads.
        assertEquals("H-1", draft.getLongitude());
        assertEquals("cart on footpath", draft.getDepartment());
        assertEquals("/drafts/front.jpg", draft.getImagePath());
        assertEquals("/drafts/rear.jpg", draft.getThumbnailPath());
        assertEquals(1, draft.getStatus());

        assertEquals(1, database.deleteWhereEquals("drafts_hawker_table", "unique_id", "H-1"));
        assertTrue(database.getDraftHawkers().isEmpty());
    }

    @Test
    public void refusesASecondDraftWithTheSameUniqueId() {
        assertTrue(saveDraft("H-2", "first") > 0);
        assertEquals(-1, saveDraft("H-2", "second"));

        List<HawkerRecord> drafts = database.getDraftHawkers();
        assertEquals(1, drafts.size());
        assertEquals("first", drafts.get(0).getDepartment());
        assertEquals(0, database.deleteWhereEquals("drafts_hawker_table", "unique_id", "missing"));
    }
}
