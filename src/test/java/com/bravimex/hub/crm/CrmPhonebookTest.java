package com.bravimex.hub.crm;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CrmMainActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.PhonebookActivity;
import com.bravimex.stubserver.HubTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7 job 5: phonebook contacts listed with index and search; the chosen ones become customers. */
@RunWith(HubTestRunner.class)
public class CrmPhonebookTest {

    @Before
    public void setUp() {
        CrmTestSupport.login();
        CrmTestSupport.put("customerInfo", CrmTestSupport.customer("c-1", "张三", "ZS", "13800000001"));
        TestContactsProvider.PHONES.clear();
        TestContactsProvider.PHONES.add(new String[]{"张三", "138 0000 0001"});
        TestContactsProvider.PHONES.add(new String[]{"吴十", "13700000010"});
        TestContactsProvider.PHONES.add(new String[]{"郑十一", "+86 13600000011"});
        Robolectric.setupContentProvider(TestContactsProvider.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @Test
    public void importContacts() {
        CrmMainActivity home = CrmTestSupport.openCrm().get();
        home.findViewById(R.id.right_tv).performClick();
        CrmTestSupport.popup().getContentView().findViewById(R.id.from_list_tv).performClick();
        ShadowLooper.idleMainLooper();
        // the app says why it asks for the contacts first
        CrmTestSupport.clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我知道了");
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        PhonebookActivity phonebook = Robolectric.buildActivity(PhonebookActivity.class, intent).setup().get();
        ListView contacts = (ListView) phonebook.findViewById(R.id.phonebook_lv);
        CrmTestSupport.waitFor(() -> shows(phonebook, contacts, "郑十一"));
        List<String> index = CrmTestSupport.texts(phonebook.findViewById(R.id.index_lv));
        assertTrue(index.toString(), index.contains("W") && index.contains("Z"));

        ((EditText) phonebook.findViewById(R.id.search_ev)).setText("吴");
        CrmTestSupport.layout(phonebook);
        assertEquals(1, contacts.getAdapter().getCount());
        ((EditText) phonebook.findViewById(R.id.search_ev)).setText("");
        CrmTestSupport.layout(phonebook);
        for (String name : new String[]{"吴十", "郑十一"}) {
            CrmTestSupport.layout(phonebook);
            for (int i = 0; i < contacts.getChildCount(); i++) {
                if (CrmTestSupport.texts(contacts.getChildAt(i)).contains(name)) {
                    contacts.performItemClick(contacts.getChildAt(i), contacts.getFirstVisiblePosition() + i, 0);
                    break;
                }
            }
        }
        phonebook.findViewById(R.id.add_ll).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) phonebook.getFragmentManager().findFragmentByTag("");
        confirm.getDialog().findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();

        List<String> names = new ArrayList<String>();
        for (MstbCrmCustomerInfoDto dto : MstbCrmCustomerInfoBusiness.getListOfMstbCrmCustomerInfoDtoByValue(home, CrmTestSupport.ADA, null)) {
            names.add(dto.name + " " + dto.phoneNum);
        }
        assertTrue(names.toString(), names.contains("吴十 13700000010") && names.contains("郑十一 +86 13600000011"));
        assertEquals(3, names.size());
    }

    private static boolean shows(PhonebookActivity phonebook, ListView contacts, String name) {
        CrmTestSupport.layout(phonebook);
        return CrmTestSupport.texts(contacts).contains(name);
    }
}
