/*
 * Stores and looks up customer tags in a local database table, limited to the current user's
 * ownerAda from ShellSDK. The context and DAO are set when the manager is built, so ShellSDK must
 * already have a current context then. Deleting removes rows that have no serverId and marks the
 * others with status -1 and isUpdate 0. Most finders skip status -1 rows. findAll merges the
 * stored tags with the default names from R.array.tags, so every default name shows up even if it
 * was never saved.
 */
package com.bravimex.hub.crm.manager;

import android.content.Context;

import com.bravimex.hub.crm.R;
import com.bravimex.hub.crm.common.StringHelper;
import com.bravimex.hub.crm.common.Utils;
import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.CustomerTag;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.util.ArrayList;
import java.util.List;

public class CustomerTagManager extends BaseComponent {

    private Context context = ShellSDK.getInstance().getCurrentContext();
    private IBaseDao<CustomerTag> customerTagDao = DaoFactory.createGenericDao(context,
            CustomerTag.class);

    public CustomerTag create(CustomerTag tag) {
        customerTagDao.insert(tag);
        return tag;
    }

    /**
     * Rows without a serverId are deleted outright. Rows with a serverId are kept, set to status
     * -1 and isUpdate 0, and saved by terminalId, which hides them from the status-filtered
     * finders.
     */
    public void deleteWithCustomer(Customer customer) {
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        List<CustomerTag> list = findByCustomer(customer);
        for(CustomerTag tag : list){
            String serverId = tag.getServerId();
            String terminalId = tag.getTerminalId();
            if (StringHelper.isEmpty(serverId)) {
                customerTagDao.delete("terminalId = ? and ownerAda = ?",
                        terminalId, ownerAda);
            } else {
                tag.setStatus(-1);
                tag.setIsUpdate(0);
                customerTagDao.update(tag, "terminalId = ? and ownerAda = ?",
                        terminalId, ownerAda);
            }
        }

    }

    /**
     * Unlike the other finders, this one has no status filter, so it also returns tags marked
     * deleted.
     */
    public List<CustomerTag> findAllTag() {
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        return customerTagDao.queryByCondition("ownerAda = ?", ownerAda);
    }

    public List<CustomerTag> findAll() {
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        // Selects count(name) as sum next to all columns and passes name and "sum desc" to the
        // DAO, so stored tags come back grouped by name and ordered by how often each name is
        // used.
        List<CustomerTag> list = customerTagDao.queryByCondition(new String[]{"count(name) as sum", "*"}, "ownerAda = ? and status <> -1", "name", null, "sum desc", ownerAda);
        String[] tags = context.getResources().getStringArray(R.array.tags);
        // Example: if tags holds [A, B] and the stored result is [B], the first loop is skipped
        // and the second appends only A, giving [B, A]. With no stored rows the result is just A
        // and B as unsaved defaults.
        if (list == null || list.isEmpty()) {
            list = new ArrayList<>();
            for(String tag : tags) {
                addDefaultCutomerTag(list, tag);
            }
        } else {

            for(String tag : tags) {
                boolean needAdd = true;
                // The inner loop does not stop at the first match. It only decides whether the
                // default name is already present.
                for(CustomerTag customerTag : list) {
                    if (tag.equals(customerTag.getName())) {
                        needAdd = false;
                    }
                }
                if (needAdd) {
                    addDefaultCutomerTag(list, tag);
                }
            }
        }
        return list;
    }

    /**
     * These tags carry only a name, with no terminalId, unlike the defaults that findAll adds.
     */
    public List<CustomerTag> findSystemTags(){
        String[] tags = context.getResources().getStringArray(R.array.tags);
        List<CustomerTag> list = new ArrayList<>();
        for(String tag : tags) {
            CustomerTag customerTag = new CustomerTag();
            customerTag.setName(tag);
            list.add(customerTag);
        }
        return list;
    }

    /**
     * The tag gets a fresh UUID terminalId but is never inserted. Callers must call create to keep
     * it.
     */
    private void addDefaultCutomerTag(List<CustomerTag> list, String name) {
        CustomerTag tag = new CustomerTag();
        tag.setName(name);
        tag.setTerminalId(Utils.getUUID());
        list.add(tag);
    }

    public CustomerTag findByName(String name) {
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        return customerTagDao.queryByUniqueProperty("name = ? and ownerAda = ? and status <> -1", name, ownerAda);
    }

    public CustomerTag findByTerminalID(String terminalID) {
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        return customerTagDao.queryByUniqueProperty("terminalId = ? and ownerAda = ? and status <> -1", terminalID, ownerAda);
    }

    /**
     * Matches on the customer's terminalId, so a customer without one finds no tags.
     */
    public List<CustomerTag> findByCustomer(Customer customer) {
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        return customerTagDao.queryByCondition("customerTerminalId = ? and ownerAda = ? and status <> -1", customer.getTerminalId(), ownerAda);
    }
}
