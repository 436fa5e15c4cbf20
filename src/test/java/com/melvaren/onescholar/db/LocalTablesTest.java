/*
 * Exercises the local DAOs on a Robolectric application context: the onboarding job and education
 * tables, the scholar and media follow tables, and the profile job table. Each test adds rows,
 * reads them back, changes one through update and removes it. It asserts what the read methods
 * (check or find) return after every step, so the order of calls within a test matters.
 */
package com.melvaren.onescholar.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melvaren.onescholar.community.bean.CommunityScholarDbBean;
import com.melvaren.onescholar.editinfo.bean.EditJobBean;
import com.melvaren.onescholar.editinfo.db.EditJobDao;
import com.melvaren.onescholar.index.child.bean.MyMediaDbBean;
import com.melvaren.onescholar.index.db.MyMediaDao;
import com.melvaren.onescholar.main.bean.MainCompleteEduBean;
import com.melvaren.onescholar.main.bean.MainCompleteJobBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The local tables that onboarding (job, edu), follows (scholar, mymedia) and the profile (editjob) rest on. */
@RunWith(RobolectricTestRunner.class)
public class LocalTablesTest {

    /**
     * Each DAO below is constructed with this context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void onboardingRowsAreListedNewestFirstChangedAndDeleted() {
        JobDao jobs = new JobDao(context);
        jobs.add(new MainCompleteJobBean(0, "2001", "2005", "A Univ", "Law", "Lecturer", "3"));
        jobs.add(new MainCompleteJobBean(0, "2005", "2010", "B Univ", "History", "Professor", "2"));
        // check() lists the newest row first: B Univ, added second, comes back at index 0. The
        // first-added A Univ row therefore sits at index 1, and its generated id is read from
        // there.
        List<MainCompleteJobBean> list = jobs.check();
        assertEquals("B Univ", list.get(0).getCompany());
        int first = list.get(1).getId();
        // update matches the row by the id carried in the bean, here the one taken from the list,
        // not the 0 given to add. Reader then shows at index 1, so updating leaves the listing
        // order unchanged.
        jobs.update(new MainCompleteJobBean(first, "2001", "2006", "A Univ", "Law", "Reader", "3"));
        assertEquals("Reader", jobs.check().get(1).getPost());
        jobs.delete(first);
        assertEquals(1, jobs.check().size());

        // With a single row, get(0) is that row, and its id is what both update and delete need;
        // after delete the list is empty.
        EduDao edu = new EduDao(context);
        edu.add(new MainCompleteEduBean(0, "1995", "1999", "C Univ", "Economics", "BA"));
        MainCompleteEduBean row = edu.check().get(0);
        edu.update(new MainCompleteEduBean(row.getId(), "1995", "1999", "C Univ", "Economics", "MA"));
        assertEquals("MA", edu.check().get(0).getDegree());
        edu.delete(row.getId());
        assertTrue(edu.check().isEmpty());
    }

    @Test
    public void followStateIsFoundByMidChangedAndDeleted() {
        ScholarDao scholars = new ScholarDao(context);
        // find returns null when no row has that mid.
        assertNull(scholars.find(7));
        scholars.add(new CommunityScholarDbBean(0, 7, 1));
        assertEquals(1, scholars.find(7).getIsChecked());
        // update is given 0 as the first value yet changes the row found by mid 7, so the mid is
        // the key for find, update and delete.
        scholars.update(new CommunityScholarDbBean(0, 7, 0));
        assertEquals(0, scholars.find(7).getIsChecked());
        scholars.delete(7);
        assertNull(scholars.find(7));

        MyMediaDao media = new MyMediaDao(context);
        // The same add, update-by-mid and delete-by-mid sequence; check() also lists the row, with
        // mid 9 at index 0.
        media.add(new MyMediaDbBean(0, 9, 1));
        media.update(new MyMediaDbBean(0, 9, 0));
        assertEquals(0, media.find(9).getIsChecked());
        assertEquals(9, media.check().get(0).getMid());
        media.delete(9);
        assertNull(media.find(9));
    }

    @Test
    public void profileJobIsKeptPerMember() {
        EditJobDao jobs = new EditJobDao(context);
        // The profile job bean carries -1 first and 5 last; update and find both go by that 5, so
        // update overwrites the post and end year of the row added for member 5.
        jobs.add(new EditJobBean(-1, "2010", "2014", "D Univ", "Philosophy", "Lecturer", "Dean", 5));
        jobs.update(new EditJobBean(-1, "2010", "2015", "D Univ", "Philosophy", "Professor", "Dean", 5));
        EditJobBean found = jobs.find(5);
        assertEquals("Professor", found.getPost());
        assertEquals("2015", found.getEndTime());
        jobs.delete(5);
        assertNull(jobs.find(5));
    }
}
