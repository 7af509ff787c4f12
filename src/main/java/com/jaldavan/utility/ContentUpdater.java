/*
 * Refreshes five local SQLite tables from lists of entity objects: sponsors, slider items, offers,
 * popular services and companies. Each public ContentsFor… method deletes every row of its table
 * and then inserts one row per item through a private save method. That save method maps the
 * item's getters to the column names in C. The public methods are synchronized on the instance, so
 * calls on one ContentUpdater run one at a time. The database handle comes from the caller and is
 * never opened or closed here, and errors are caught inside, so callers get no exception or status
 * back.
 */
package com.jaldavan.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldavan.entity.Company;
import com.jaldavan.entity.HomeSlider;
import com.jaldavan.entity.Offer;
import com.jaldavan.entity.PopularService;
import com.jaldavan.entity.Sponsor;

import java.util.ArrayList;

public class ContentUpdater {
    private Context context;
    private SQLiteDatabase db;

    /**
     * The db must stay open and writable for as long as this object is used.
     */
    public ContentUpdater(Context context, SQLiteDatabase db)
    {
        this.context = context;
        this.db = db;
    }

    //Add Sponsor
    public synchronized void ContentsForSponsor(ArrayList<Sponsor> item) {
        try {
            // Deletion runs before the null or empty check, so passing null or an empty list
            // leaves the table empty.
            deleteAllOldContentsForSponsor();

            if (item != null && item.size() > 0)
            {
                // Each save catches its own exceptions, so one bad item does not stop the rest.
                // The delete and the inserts are not wrapped in a transaction, so rows become
                // visible as they are added.
                for (Sponsor content : item)
                {
                    saveContentsForSponsor(content);
                }
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    private void saveContentsForSponsor(Sponsor content)
    {
        try
        {
            ContentValues values = new ContentValues();
            // ID is always written; each other column is written only when its value is non-null
            // and non-empty.
            values.put(C.ID, content.getID());


            // Skipped columns take the table's default on insert. For example, an item with ID
            // "5", photo "p.png" and an empty URL gives ContentValues {ID=5, Photo=p.png}, so the
            // Url column gets its default.
            if (content.getPhoto() != null && !content.getPhoto().equals(""))
            {
                values.put(C.PHOTO, content.getPhoto());
            }

            if (content.getUrl() != null && !content.getUrl().equals(""))
            {
                values.put(C.URL, content.getUrl());
            }

            if (content.getPhone() != null && !content.getPhone().equals(""))
            {
                values.put(C.PHONE, content.getPhone());
            }

            if (content.getFax() != null && !content.getFax().equals(""))
            {
                values.put(C.FAX, content.getFax());
            }

            if (content.getLink() != null && !content.getLink().equals(""))
            {
                values.put(C.LINK, content.getLink());
            }

            if (content.getEmail() != null && !content.getEmail().equals(""))
            {
                values.put(C.EMAIL, content.getEmail());
            }
            if (content.getFacebook() != null && !content.getFacebook().equals(""))
            {
                values.put(C.FACEBOOK, content.getFacebook());
            }
            if (content.getInstagram() != null && !content.getInstagram().equals(""))
            {
                values.put(C.INSTAGRAM, content.getInstagram());
            }
            if (content.getSnapChat() != null && !content.getSnapChat().equals(""))
            {
                values.put(C.SNAPCHAT, content.getSnapChat());
            }

            if (content.getTwitter() != null && !content.getTwitter().equals(""))
            {
                values.put(C.TWITTER, content.getTwitter());
            }

            if (content.getTitle() != null && !content.getTitle().equals(""))
            {
                values.put(C.TITLE, content.getTitle());
            }

            // insert returns -1 on failure instead of throwing, and the caller's loop goes on to
            // the next item either way.
            long newId = db.insert(C.SPONSOR_TABLE, null, values);
            if (newId == -1)
            {
                String msg = "ContentUpdater.saveContents: Unable to insert content: "
                        + content.toString();
            }

        } catch (Exception e)
        {
        }
    }

    public synchronized void deleteAllOldContentsForSponsor()
    {
        try
        {
            // Removes every row, since there is no WHERE clause. A failure is printed, and the
            // caller still goes on to the inserts.
            db.execSQL("DELETE FROM "+C.SPONSOR_TABLE);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * SELECT count(*) always yields one row, so moveToFirst lands on it. Any exception leaves the
     * result at 0.
     */
    public synchronized int getSponsorCount()
    {
        int count = 0;
        try {
            Cursor cursor = db.rawQuery("select count(*) from " + C.SPONSOR_TABLE, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }


    //Add HomeSlider
    public synchronized void ContentsForHomeSlider(ArrayList<HomeSlider> item) {
        try {
            // Same delete-then-insert pattern as the sponsor table, applied to the slider table.
            deleteAllOldContentsForHomeSlider();

            if (item != null && item.size() > 0)
            {
                for (HomeSlider content : item)
                {
                    saveContentsForHomeSlider(content);
                }
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    private void saveContentsForHomeSlider(HomeSlider content)
    {
        try {
            ContentValues values = new ContentValues();
            // Writes ID, plus Photo, Title and Content when each is non-null and non-empty.
            values.put(C.ID, content.getID());

            if (content.getPhoto() != null && !content.getPhoto().equals(""))
            {
                values.put(C.PHOTO, content.getPhoto());
            }

            if (content.getTitle() != null && !content.getTitle().equals(""))
            {
                values.put(C.TITLE, content.getTitle());
            }

            if (content.getContent() != null && !content.getContent().equals(""))
            {
                values.put(C.CONTENT, content.getContent());
            }




            // A failed insert (-1) is not retried; the next item is still processed.
            long newId = db.insert(C.HOMESLIDER_TABLE, null, values);
            if (newId == -1)
            {
                String msg = "ContentUpdater.saveContents: Unable to insert content: "
                        + content.toString();
            }

        } catch (Exception e) {
        }
    }

    public synchronized void deleteAllOldContentsForHomeSlider()
    {
        try
        {
            db.execSQL("DELETE FROM "+C.HOMESLIDER_TABLE);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //Add HomeOffer
    public synchronized void ContentsForHomeOffer(ArrayList<Offer> item) {
        try {
            // Same pattern for offers; only ID, Photo and Title are stored.
            deleteAllOldContentsForHomeOffer();

            if (item != null && item.size() > 0) {
                for (Offer content : item) {
                    saveContentsForHomeOffer(content);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void saveContentsForHomeOffer(Offer content)
    {
        try {
            ContentValues values = new ContentValues();
            values.put(C.ID, content.getID());


            if (content.getPhoto() != null && !content.getPhoto().equals(""))
            {
                values.put(C.PHOTO, content.getPhoto());
            }
            if (content.getTitle() != null && !content.getTitle().equals(""))
            {
                values.put(C.TITLE, content.getTitle());
            }



            long newId = db.insert(C.HOMEOFFER_TABLE, null, values);
            if (newId == -1) {
                String msg = "ContentUpdater.saveContents: Unable to insert content: "
                        + content.toString();
            }

        } catch (Exception e) {
        }
    }

    public synchronized void deleteAllOldContentsForHomeOffer() {
        try {
            db.execSQL("DELETE FROM "+C.HOMEOFFER_TABLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    //Add PopularServices
    public synchronized void ContentsForHomePopularServices(ArrayList<PopularService> item) {
        try {
            // Same pattern for popular services.
            deleteAllOldContentsForHomePopularServices();

            if (item != null && item.size() > 0)
            {
                for (PopularService content : item)
                {
                    saveContentsForHomePopularServices(content);
                }
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    private void saveContentsForHomePopularServices(PopularService content)
    {
        try {
            ContentValues values = new ContentValues();
            // Writes ID, plus Photo, Title and Price when each is non-null and non-empty.
            values.put(C.ID, content.getID());


            if (content.getPhoto() != null && !content.getPhoto().equals(""))
            {
                values.put(C.PHOTO, content.getPhoto());
            }
            if (content.getTitle() != null && !content.getTitle().equals(""))
            {
                values.put(C.TITLE, content.getTitle());
            }
            if (content.getPrice() != null && !content.getPrice().equals(""))
            {
                values.put(C.PRICE, content.getPrice());
            }




            long newId = db.insert(C.HOMEPOPULARSERVICE_TABLE, null, values);
            if (newId == -1)
            {
                String msg = "ContentUpdater.saveContents: Unable to insert content: "
                        + content.toString();
            }

        } catch (Exception e)
        {
        }
    }

    public synchronized void deleteAllOldContentsForHomePopularServices()
    {
        try
        {
            db.execSQL("DELETE FROM "+C.HOMEPOPULARSERVICE_TABLE);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    //Add Companies
    public synchronized void ContentsForHomeCompanies(ArrayList<Company> item) {
        try {
            // Same pattern for companies.
            deleteAllOldContentsForHomeCompanies();

            if (item != null && item.size() > 0)
            {
                for (Company content : item)
                {
                    saveContentsForHomeCompanies(content);
                }
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    private void saveContentsForHomeCompanies(Company content)
    {
        try {
            ContentValues values = new ContentValues();
            // Company rows store Logo in place of Photo, along with ID and Title.
            values.put(C.ID, content.getID());


            if (content.getLogo() != null && !content.getLogo().equals(""))
            {
                values.put(C.LOGO, content.getLogo());
            }
            if (content.getTitle() != null && !content.getTitle().equals(""))
            {
                values.put(C.TITLE, content.getTitle());
            }



            long newId = db.insert(C.HOMECOMPANY_TABLE, null, values);
            if (newId == -1)
            {
                String msg = "ContentUpdater.saveContents: Unable to insert content: "
                        + content.toString();
            }

        } catch (Exception e)
        {
        }
    }

    /**
     * Public, so a caller can clear the companies table without refilling it.
     */
    public synchronized void deleteAllOldContentsForHomeCompanies()
    {
        try
        {
            db.execSQL("DELETE FROM "+C.HOMECOMPANY_TABLE);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


}
