package com.calrotor.manacle.mchallan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.calrotor.manacle.R;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static com.calrotor.manacle.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-3: create an m-challan under each act, edit a previewed form, drafts. */
public class MChallanFlowTest extends MChallanTestBase {

    /** Tile 35 → Create → act (spinner position) → photo → Submit: the act's stepper host. */
    static Activity startChallan(int actPosition) throws Exception {
        Activity create = menu(1);
        assertTrue(create instanceof CreateNewMChallanActivity);
        pick((Spinner) create.findViewById(R.id.sp_select_challan), actPosition);
        pick((Spinner) create.findViewById(R.id.sp_department_spinner), 0);
        // The camera writes its photo to the file the chooser names, then the crop screen returns it.
        installCamera();
        click(create.getWindow().getDecorView(), R.id.capture_image_button);
        Intent chooser = shadowOf(create).getNextStartedActivityForResult().intent;
        File photo = writePhoto(new File(create.getExternalCacheDir(), "temp_ndmc.jpg"));
        shadowOf(create).receiveResult(chooser, Activity.RESULT_OK, null);
        Intent crop = shadowOf(create).getNextStartedActivityForResult().intent;
        shadowOf(create).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("com.theartofdev.edmodo.cropper.RESULT_URI", Uri.fromFile(photo)));
        click(create.getWindow().getDecorView(), R.id.submit_button);
        return openNext(create);
    }

    /** Step one: the offender (all the 221 form's fields). */
    static void offender(View form) throws Exception {
        pick((Spinner) form.findViewById(R.id.sp_offender_salutation), 0);
        pick((Spinner) form.findViewById(R.id.sp_offender_relation), 0);
        type(form, R.id.ev_offender_name, "Mohan Lal");
        type(form, R.id.ev_offender_phone_number, "9876543210");
        type(form, R.id.ev_offender_relative, "Ram Lal");
        int[] fields = {R.id.ev_occupation_business, R.id.ev_occu_business_address, R.id.ev_premises_number,
                R.id.ev_residence_of_offender};
        for (int id : fields) {
            if (form.findViewById(id) != null) {
                type(form, id, "Shop 4, Janpath");
            }
        }
        if (form.findViewById(R.id.rg_occupation) != null) {
            ((android.view.ViewGroup) form.findViewById(R.id.rg_occupation)).getChildAt(0).performClick();
        }
    }

    /** Steps one and two of an act's stepper; the offence step is filled by the caller's ids (clicked). */
    static Activity fill(Activity host, int... offence) throws Exception {
        offender(step(host, 0));
        stepper(host, "NEXT");
        for (int id : offence) {
            click(step(host, 1), id);
        }
        if (step(host, 1).findViewById(R.id.ev_address) != null) {
            type(step(host, 1), R.id.ev_address, "Janpath");
        }
        return host;
    }

    /** Step three: the hearing. */
    static void hearing(View form) throws Exception {
        pick((Spinner) form.findViewById(R.id.sp_magistrate_details), 0);
        type(form, R.id.ev_room_number, "12");
    }

    /** Preview → Submit: the server keeps the challan with its photo, the local rows go. */
    JsonObject submit(Activity preview, String actId) throws Exception {
        String uniqueId = preview.getIntent().getStringExtra("unique_id");
        click(preview.getWindow().getDecorView(), R.id.submit_button);
        waitForText(preview, "Challan Created Successfully !");
        JsonObject stored = lastRow(server, "mchallans");
        assertEquals(uniqueId, stored.get("data_unique_id").getAsString());
        assertEquals(actId, stored.get("section_or_act").getAsString());
        assertEquals("Mohan Lal", stored.get("offender_name").getAsString());
        assertUploaded(server, stored.get("image_name").getAsString());
        assertEquals(0, new AppDatabaseHelper(preview).getChallanFormOne(uniqueId).getCount());
        confirm();
        assertEquals(MChallanNewActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        return stored;
    }

    /** Act 221 through its three steps to its preview. */
    static Activity preview221() throws Exception {
        Activity host = fill(startChallan(0), R.id.rb_structure, R.id.rb_safe, R.id.cb_jutting, R.id.cb_erecting);
        type(step(host, 1), R.id.ev_premises_number, "A-12");
        pick((Spinner) step(host, 1).findViewById(R.id.sp_select_infraction), 0);
        stepper(host, "NEXT");
        hearing(step(host, 2));
        stepper(host, "COMPLETE");
        return openNext(host, MChallanPreviewActivity.class);
    }

    @Test
    public void createUnderSection221() throws Exception {
        JsonObject stored = submit(preview221(), "1");
        assertEquals("A-12", stored.get("premises_no").getAsString());
        assertEquals("Jutting", stored.get("position_of_obstacle").getAsString());
    }

    /** Job 2: the preview's edit menu opens form three, whose change the reopened preview submits. */
    @Test
    public void editHearingFromPreview() throws Exception {
        Activity edit = editFromPreview(preview221(), R.id.lv_paragraph3, EditMChallanFormThree221.class);
        pick((Spinner) edit.findViewById(R.id.sp_magistrate_details), 0);
        typeText(edit, R.id.ev_room_number, "21");
        click(edit.getWindow().getDecorView(), R.id.submit_save_changes_button);
        Activity again = openNext(edit, MChallanPreviewActivity.class);
        assertEquals("21", submit(again, "1").get("room_no").getAsString());
    }

    /** Job 2: the business name changed on form one's edit is the one the reopened preview submits. */
    @Test
    public void editBusinessNameFromPreview() throws Exception {
        Activity edit = editFromPreview(preview221(), R.id.lv_paragraph1, EditMChallanFormOne221.class);
        waitUntil(() -> "Shop 4, Janpath".equals(textOf(edit, R.id.ev_occupation_business)));
        typeText(edit, R.id.ev_occupation_business, "Tea Stall");
        click(edit.getWindow().getDecorView(), R.id.save_changes_buttonView);
        JsonObject stored = submit(openNext(edit, MChallanPreviewActivity.class), "1");
        assertEquals("Tea Stall", stored.get("occupation_business").getAsString());
    }

    /** The preview's edit menu, then one of its paragraphs: that form's edit screen. */
    static <T extends Activity> T editFromPreview(Activity preview, int paragraph, Class<T> type) throws Exception {
        shadowOf(preview).clickMenuItem(R.id.edit_profile);
        click(preview.getWindow().getDecorView(), paragraph);
        return openNext(preview, type);
    }

    /** Offender → offence → hearing → the act's preview → submitted. */
    JsonObject hearingFlow(int act, Class<? extends Activity> previewType, int... offence) throws Exception {
        return submit(hearingPreview(act, previewType, offence), String.valueOf(act));
    }

    /** Offender → offence → hearing → the act's preview. */
    static Activity hearingPreview(int act, Class<? extends Activity> previewType, int... offence) throws Exception {
        Activity host = fill(startChallan(act - 1), offence);
        Spinner infraction = step(host, 1).findViewById(R.id.sp_select_infraction);
        if (infraction != null) {
            // The step's infractions come from the server: one is chosen once they are there.
            pick(infraction, 0);
        }
        stepper(host, "NEXT");
        hearing(step(host, 2));
        stepper(host, "COMPLETE");
        return openNext(host, previewType);
    }

    @Test
    public void createUnderSection224() throws Exception {
        JsonObject stored = hearingFlow(2, MChallanPreview224_369Activity.class, R.id.action_name_rg_1, R.id.cb_Wall,
                R.id.rbtn_encroachment_type_1, R.id.rbtn_occupied_portion_rg1);
        assertEquals("Wall", stored.get("encroaching_object").getAsString());
    }

    @Test
    public void createUnderSection225() throws Exception {
        JsonObject stored = hearingFlow(3, MChallanPreview225_369.class, R.id.rbtn_encroachment_done_by_1,
                R.id.cb_Stall, R.id.rbtn_cause_of_infraction_1);
        assertEquals("Stall", stored.get("encroaching_object").getAsString());
    }

    @Test
    public void createUnderSection264() throws Exception {
        JsonObject stored = hearingFlow(4, MChallanPreview264_265_369Activity.class,
                R.id.rbtn_reason_of_insanitary_condition_1);
        assertEquals("3", stored.get("infraction").getAsString());
    }

    /** Act 267(3)(a), contest path: action and fine, then the hearing step. */
    @Test
    public void createUnderSection267ContestingInCourt() throws Exception {
        JsonObject stored = hearingFlow(5, MChallanPreview267_3_A.class, R.id.cb_littering, R.id.rb_two);
        assertEquals("12", stored.get("room_no").getAsString());
    }

    /** Act 267(3)(a), compounded: form two's edit (no form three) reaches the preview; stored with its Rs 50. */
    @Test
    public void createUnderSection267Compounded() throws Exception {
        Activity host = fill(startChallan(4), R.id.cb_littering, R.id.rb_one);
        stepper(host, "NEXT");
        Activity edit = editActions(openNext(host, MChallanPreview267_3_A.class));
        click(edit.getWindow().getDecorView(), R.id.save_changes_buttonView);
        JsonObject stored = submit(openNext(edit, MChallanPreview267_3_A.class), "5");
        assertEquals("50", stored.get("challan_amount").getAsString());
        assertEquals("Littering, Depositing-Rubbish/Filth", stored.get("infraction_action_name").getAsString());
    }

    /** Job 2, act 267(3)(a) contested: form two's new action goes on through form three to the preview. */
    @Test
    public void editContestedActions() throws Exception {
        Activity edit = editActions(hearingPreview(5, MChallanPreview267_3_A.class, R.id.cb_littering, R.id.rb_two));
        click(edit.getWindow().getDecorView(), R.id.next_buttonView);
        Activity hearing = openNext(edit, EditMChallanFormThree267_3_a.class);
        hearing(hearing.getWindow().getDecorView());
        click(hearing.getWindow().getDecorView(), R.id.preview_button);
        assertTrue(shows(openNext(hearing, MChallanPreview267_3_A.class), "Depositing-Rubbish/Filth"));
    }

    /** Form three's edit with its room number cleared: Preview is refused and the saved hearing stays. */
    @Test
    public void clearedRoomNumberKeepsTheSavedHearing() throws Exception {
        Activity edit = editActions(hearingPreview(5, MChallanPreview267_3_A.class, R.id.cb_littering, R.id.rb_two));
        click(edit.getWindow().getDecorView(), R.id.next_buttonView);
        Activity hearing = openNext(edit, EditMChallanFormThree267_3_a.class);
        typeText(hearing, R.id.ev_room_number, "");
        click(hearing.getWindow().getDecorView(), R.id.preview_button);
        android.database.Cursor row = new AppDatabaseHelper(hearing)
                .getChallanFormThree(hearing.getIntent().getStringExtra("unique_id"));
        assertTrue(row.moveToFirst());
        assertEquals("12", row.getString(row.getColumnIndex("room_number")));
    }

    /** The preview's edit menu opens form two; once its row is back, Depositing-Rubbish/Filth is ticked too. */
    static Activity editActions(Activity preview) throws Exception {
        Activity edit = editFromPreview(preview, R.id.lv_paragarph2, EditMChallanFormTwo267_3_a.class);
        waitUntil(() -> ((CheckBox) edit.findViewById(R.id.cb_littering)).isChecked());
        click(edit.getWindow().getDecorView(), R.id.cb_depositing_rubbish_filth);
        return edit;
    }

    /** A 221 challan with only its offender step filled, saved as a draft: the screen it was saved from. */
    private Activity stepOneDraftSaved() throws Exception {
        // Home keeps the challan lookups locally after login; drafts read them from there.
        AppDatabaseHelper db = new AppDatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertSalutationName("1", "Mr.", "Shri");
        db.insertRelationName("1", "S/O");
        Activity host = startChallan(0);
        offender(step(host, 0));
        click(step(host, 0), R.id.save_changes_buttonView);
        confirm();
        return host;
    }

    /** Job 3: a flow left at step one is a draft ("Pages Filled 1/3"), resumed there and saved again. */
    @Test
    public void draftResumedAtItsStep() throws Exception {
        Activity host = stepOneDraftSaved();
        assertTrue(host.isFinishing());
        Activity drafts = menu(2);
        assertTrue(drafts instanceof MChallanDraftsActivity);
        assertTrue(shows(drafts, "Pages Filled: 1/3") && shows(drafts, "Incomplete"));
        ((android.widget.ListView) drafts.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        Activity resumed = openNext(drafts);
        assertEquals(0, ((com.stepstone.stepper.StepperLayout) resumed.findViewById(R.id.stepperLayout)).getCurrentStepPosition());
        View form = step(resumed, 0);
        assertEquals("Mohan Lal", ((android.widget.TextView) form.findViewById(R.id.ev_offender_name)).getText().toString());
        type(form, R.id.ev_offender_name, "Mohan Lal Gupta");
        click(form, R.id.save_changes_buttonView);
        confirm();
        assertTrue(resumed.isFinishing());
        android.database.Cursor row = new AppDatabaseHelper(RuntimeEnvironment.getApplication()).getAllChallanFormOne();
        assertTrue(row.getCount() == 1 && row.moveToFirst());
        assertEquals("Mohan Lal Gupta", row.getString(row.getColumnIndex("offender_name")));
        assertEquals("Occupation", row.getString(row.getColumnIndex("occupation_business_name")));
    }

    /** A 221 draft resumed while no infractions are kept locally (a failed lookup empties them): NEXT on the offence step keeps it there. */
    @Test
    public void draftResumedWithoutInfractionsStaysOnTheOffenceStep() throws Exception {
        stepOneDraftSaved();
        Activity drafts = menu(2);
        ((android.widget.ListView) drafts.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        Activity resumed = openNext(drafts);
        stepper(resumed, "NEXT");
        stepper(resumed, "NEXT");
        assertEquals(1, ((com.stepstone.stepper.StepperLayout) resumed.findViewById(R.id.stepperLayout)).getCurrentStepPosition());
    }

    /** Job 3: a complete challan kept as a draft from its preview is synced from the drafts list. */
    @Test
    public void completeDraftSynced() throws Exception {
        Activity preview = preview221();
        String uniqueId = preview.getIntent().getStringExtra("unique_id");
        click(preview.getWindow().getDecorView(), R.id.submit_draft_button);
        confirm();
        Activity drafts = menu(2);
        assertTrue(shows(drafts, "Complete"));
        // Drafts are listed selected; Sync sends the selected complete ones.
        click(drafts.getWindow().getDecorView(), R.id.sync_m_challan_buttonView);
        waitUntil(() -> new AppDatabaseHelper(drafts).getAllChallanFormOne().getCount() == 0);
        JsonObject stored = lastRow(server, "mchallans");
        assertEquals(uniqueId, stored.get("data_unique_id").getAsString());
        assertUploaded(server, stored.get("image_name").getAsString());
    }
}
