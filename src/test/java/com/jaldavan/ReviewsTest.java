/*
 * Tests the reviews list of company 1 and adding a review through AddRating: the list must match
 * the backend's seeded reviews, each missing field must raise its own alert in a fixed order, and
 * a stored review must reload into the list and change the company's rating. A guest gets a log-in
 * alert instead, and no screen is started.
 */
package com.jaldavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReviewsTest extends BackendTestBase {

    /** Opens the reviews of company 1 from its screen's button. */
    private static Reviews openReviews() {
        Company company = CompanyTest.open("1");
        click(company.findViewById(R.id.btnReviewsAndRating));
        return next(company, Reviews.class);
    }

    /** The rows the list's adapter shows, each as "name | title | comment | rate". */
    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Rows are bound by hand through the adapter rather than read from the laid-out list,
            // so every item is read even when it is not on screen.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            String text = "";
            for (int id : new int[]{R.id.tvUserName, R.id.tvTitle, R.id.tvComment})
                text += ((TextView) row.itemView.findViewById(id)).getText() + " | ";
            out.add(text + ((SimpleRatingBar) row.itemView.findViewById(R.id.rbRate)).getRating());
        }
        return out;
    }

    @Test
    public void aMemberSeesTheReviewsAndAddsOneOnceTitleRateAndCommentAreGiven() {
        signInSeedUser();
        Reviews reviews = openReviews();
        RecyclerView list = reviews.findViewById(R.id.lvReviews);
        List<String> seed = List.of("Sara Ahmad | Good service | On time, friendly staff. | 4.0",
                "Ali | Great food | Everything was hot and tasty. | 5.0");
        // The list is compared whole, so the wait ends only once both seeded reviews are bound, in
        // this order.
        waitFor("reviews", () -> seed.equals(rows(list)));

        click(reviews.findViewById(R.id.btnAddReview));
        AddRating add = next(reviews, AddRating.class);
        // The checks come in a fixed order, title, then rating, then comment, and each alert names
        // the first field still missing.
        click(add.findViewById(R.id.btnSubmit));
        assertEquals("Please enter a title.", alert());
        ((EditText) add.findViewById(R.id.edtTitle)).setText("Tasty");
        click(add.findViewById(R.id.btnSubmit));
        assertEquals("Please choose a rating.", alert());
        click(add.findViewById(R.id.rlRating));
        Dialog rate = ShadowDialog.getLatestDialog();
        // Pressing Done before picking a rate must leave the rating unset, so the same alert comes
        // again.
        click(rate.findViewById(R.id.btnDone));
        assertEquals("Please choose a rating.", alert());
        // The trAverage row gives the rate 3 that the backend stores below and the list shows as
        // 3.0.
        click(rate.findViewById(R.id.trAverage));
        click(rate.findViewById(R.id.btnDone));
        click(add.findViewById(R.id.btnSubmit));
        assertEquals("Please enter your comment.", alert());
        ((EditText) add.findViewById(R.id.edtComment)).setText("Fresh and on time.");
        click(add.findViewById(R.id.btnSubmit));

        waitFor("review stored", add::isFinishing);
        // Index 3 is the fourth stored review, the one just added; the list showed only two
        // before, so not every stored review belongs to this company.
        Map<String, String> stored = server.reviews().get(3);
        assertEquals("1 1 Tasty Fresh and on time. 3", String.join(" ", stored.get("shop_id"), stored.get("user_id"),
                stored.get("title"), stored.get("comment"), stored.get("rate")));
        returnTo(reviews, add);
        waitFor("reloaded", () -> rows(list).size() == 3);
        assertEquals("Sara Ahmad | Tasty | Fresh and on time. | 3.0", rows(list).get(0));
        // Company 1's rating is now 4.0, the mean of its three rates 4, 5 and 3, as (4+5+3)/3 = 4.
        assertEquals(4.0f, ((SimpleRatingBar) CompanyTest.open("1").findViewById(R.id.rbRate)).getRating(), 0.01f);
    }

    @Test
    public void aGuestIsAskedToLogInToAddAReview() {
        Reviews reviews = openReviews();
        click(reviews.findViewById(R.id.btnAddReview));
        assertEquals("Please log in first.", alert());
        // No screen is started, so the guest stays on the reviews list.
        assertNull(shadowOf(reviews).getNextStartedActivity());
    }
}
