/*
 * Reads four count fields, keeps the positive ones under their server names and records which card
 * kinds are present. It then picks one of three move requests from that combination. The target
 * comes from the shared target list in DealerOpBaseActivity. The default onDone shows the toast
 * and closes the screen.
 */
package com.lanvevan.tracker.ui.dealer;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.utils.ItStringUtil;

import java.util.HashMap;

/**
 * Moves cards of the login account to a chosen dealer below it, a count per card type: new cards
 * by moveimportpoint, recharge cards by moverechargepoint, both kinds at once by pointMoveAll. The
 * customer in the extras is the first choice.
 */
public class CardMoveActivity extends DealerOpBaseActivity {
    /**
     * FIELDS and NAMES are parallel: index i is sent under NAMES[i]. The first two are new-card
     * counts and the last two recharge-card counts.
     */
    private static final int[] FIELDS = {R.id.et_importpoint, R.id.et_zsimportpoint, R.id.et_yearrechargepoint,
            R.id.et_zsrechargepoint};
    private static final String[] NAMES = {"importpoint", "zsimportpoint", "yearrechargepoint", "zsrechargepoint"};

    @Override
    protected void iniView() {
        setContentView(R.layout.activity_card_move);
        iniTitle(R.string.dealerMoveCards);
        iniTargetList(customerId, customerName);
    }

    @Override
    protected void submit() {
        HashMap<String, String> map = new HashMap<>();
        boolean newCards = false;
        boolean rechargeCards = false;
        for (int i = 0; i < FIELDS.length; i++) {
            String count = text(FIELDS[i]);
            // A count is kept only if it parses above zero. "0" or an empty field is left out, and
            // a text that safeToInt gives back as 0 or less is left out too.
            if (!count.isEmpty() && ItStringUtil.safeToInt(count) > 0) {
                map.put(NAMES[i], count);
                // Index 0 or 1 sets the new-card flag and index 2 or 3 the recharge flag; the |=
                // keeps a flag once set.
                newCards |= i < 2;
                rechargeCards |= i >= 2;
            }
        }
        // The two checks short-circuit, so only the first failing one shows its toast: no count
        // before no target. targetId 0 means no dealer chosen.
        if (check(newCards || rechargeCards, R.string.cardCountNull) && check(targetId != 0, R.string.selectCustomer)) {
            map.put("customerid", targetId + "");
            // Example: importpoint 5 and yearrechargepoint 2 set both flags and use pointMoveAll.
            // Only zsimportpoint 3 uses moveimportpoint. Only recharge counts use
            // moverechargepoint.
            send(newCards && rechargeCards ? Constants.Urls.urlMovePointAllType
                    : newCards ? Constants.Urls.urlMoveImportPoint : Constants.Urls.urlMoveRechargePoint, map);
        }
    }
}
