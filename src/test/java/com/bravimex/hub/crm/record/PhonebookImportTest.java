package com.bravimex.hub.crm.record;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.hub.crm.CrmTestSupport;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CrmMainActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CustomerDetailsEditActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.PhonebookActivity;
import com.bravimex.stubserver.HubTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customers from the phonebook: listed with index and search, several saved as customers; single mode fills the edit screen. */
@RunWith(HubTestRunner.class)
@Config(application = Application.class)
public class PhonebookImportTest {

    @Before
    public void setUp() {
        RecordTestSupport.login();
        CrmTestSupport.put("customerInfo", CrmTestSupport.customer("c-3", "王五", "WW", "13800000003"));
        PhoneContacts.fill("王五", "138 0000 0003", "陈七", "13900000007", "周八", "13900000008", "吴九", "13900000009");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @Test
    public void importSeveralAndPickOne() {
        CrmMainActivity home = CrmTestSupport.openCrm().get();
        home.findViewById(R.id.right_tv).performClick();
        CrmTestSupport.popup().getContentView().findViewById(R.id.from_list_tv).performClick();
        // the first time the app says why it reads the contacts
        RecordTestSupport.clickDialog("我知道了");
        PhonebookActivity phonebook = RecordTestSupport.next(home, PhonebookActivity.class);
        ListView contacts = (ListView) phonebook.findViewById(R.id.phonebook_lv);
        RecordTestSupport.waitShown(phonebook, contacts, "周八");
        assertEquals(Arrays.asList("C", "W", "Z"), CrmTestSupport.texts(phonebook.findViewById(R.id.index_lv)));
        // search by name
        ((EditText) phonebook.findViewById(R.id.search_ev)).setText("周");
        CrmTestSupport.layout(phonebook);
        assertTrue(CrmTestSupport.texts(contacts).contains("周八") && !CrmTestSupport.texts(contacts).contains("陈七"));
        ((EditText) phonebook.findViewById(R.id.search_ev)).setText("");
        CrmTestSupport.layout(phonebook);

        // 王五 is already a customer; choose 陈七 and 周八 and add them
        CrmTestSupport.clickRow(contacts, "陈七");
        CrmTestSupport.clickRow(contacts, "周八");
        assertTrue(phonebook.findViewById(R.id.add_ll).isEnabled());
        RecordTestSupport.click(phonebook, R.id.add_ll);
        RecordTestSupport.confirm(phonebook);
        DialogFragment result = (DialogFragment) phonebook.getFragmentManager().findFragmentByTag("");
        assertEquals("成功导入2位顾客", ((TextView) result.getDialog().findViewById(R.id.content_tv)).getText().toString());
        RecordTestSupport.confirm(phonebook);
        assertEquals(Activity.RESULT_OK, shadowOf(phonebook).getResultCode());
        assertTrue(phonebook.isFinishing());
        List<String> phones = new ArrayList<String>();
        for (MstbCrmCustomerInfo customer : MstbCrmCustomerInfoBusiness.getListOfMstbCrmCustomerInfoDtoByValueSortNotLetter2Last(home, CrmTestSupport.ADA, null)) {
            phones.add(customer.name + " " + customer.phoneNum);
        }
        assertTrue(phones.toString(), phones.containsAll(Arrays.asList("陈七 13900000007", "周八 13900000008")));
        assertEquals(phones.toString(), 3, phones.size());

        // a new customer's phone from the phonebook (single mode)
        home.findViewById(R.id.right_tv).performClick();
        CrmTestSupport.popup().getContentView().findViewById(R.id.add_customer_tv).performClick();
        CustomerDetailsEditActivity edit = RecordTestSupport.next(home, CustomerDetailsEditActivity.class);
        RecordTestSupport.click(edit, R.id.phonebook_tv);
        PhonebookActivity single = RecordTestSupport.next(edit, PhonebookActivity.class);
        ListView pick = (ListView) single.findViewById(R.id.phonebook_lv);
        RecordTestSupport.waitShown(single, pick, "吴九");
        assertFalse(single.findViewById(R.id.select_ll).isShown());
        CrmTestSupport.clickRow(pick, "吴九");
        assertTrue(single.isFinishing());
        assertEquals("13900000009", ((EditText) edit.findViewById(R.id.phone_et)).getText().toString());
        assertEquals("吴九", ((EditText) edit.findViewById(R.id.customer_name_et)).getText().toString());
    }
}
