/*
 * Checks the DOC table through the DocDao from the application's DaoSession, run under Robolectric
 * so the database lives inside the test's application. One test does a full round trip. Batch and
 * single inserts assign ids, and a query sorted by createTime then position (both descending)
 * returns rows newest first. Every field reads back, a batch update shows through load, and a bulk
 * delete by createTime removes one whole group while the other group stays.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;

/** Issue 2: the DOC table of lescanner.db as LeApplication opens it. */
@RunWith(RobolectricTestRunner.class)
public class DocsDaoTest {

    /**
     * Builds an unsaved Doc with a null id so that insert assigns one, and sets filterType to 3 so
     * the read-back checks that column as well.
     */
    private static Doc doc(String folder, long createTime, long position, String origin, String crop) {
        return new Doc(null, folder, createTime, position, origin, crop, 3);
    }

    @Test
    public void insertsListsByCreateTimeAndPositionDescendingAndDeletesByCreateTime() {
        DocDao dao = LeApplication.getInstance().getDaoSession().getDocDao();
        Doc a1 = doc("old", 100, 1, "/o/a1", null);
        Doc a2 = doc("old", 100, 2, "/o/a2", "/c/a2");
        Doc b1 = doc("new", 200, 5, "/o/b1", null);
        dao.insertInTx(Arrays.asList(a1, a2));
        dao.insert(b1);
        // Both insertInTx and insert write the generated key back into the object, and the later
        // load and id comparisons depend on that.
        assertNotNull(a1.getId());
        assertNotNull(b1.getId());

        // b1 has createTime 200, so it comes first. a1 and a2 share 100, so position breaks the
        // tie: a2 (2) comes before a1 (1), giving b1, a2, a1.
        List<Doc> all = dao.queryBuilder().orderDesc(DocDao.Properties.CreateTime, DocDao.Properties.Position).list();
        assertEquals(3, all.size());
        assertEquals("/o/b1", all.get(0).originPath);
        assertEquals("/o/a2", all.get(1).originPath);
        assertEquals("/o/a1", all.get(2).originPath);
        // all seven persisted fields come back; nulls stay null
        Doc read = all.get(1);
        assertEquals(a2.getId(), read.getId());
        assertEquals("old", read.folderName);
        assertEquals(100, read.createTime);
        assertEquals(2, read.position);
        assertEquals("/c/a2", read.cropPath);
        assertEquals(3, read.filterType);
        assertNull(all.get(2).cropPath);

        read.folderName = "renamed";
        // updateInTx matches rows by id, so only a2's row changes, and load then reads it back by
        // that id.
        dao.updateInTx(Arrays.asList(read));
        assertEquals("renamed", dao.load(a2.getId()).folderName);

        // eq(100L) matches both a1 and a2. The delete leaves already loaded entities attached, so
        // the test queries again to see what is left.
        dao.queryBuilder().where(DocDao.Properties.CreateTime.eq(100L)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        List<Doc> left = dao.queryBuilder().orderDesc(DocDao.Properties.CreateTime, DocDao.Properties.Position).list();
        assertEquals(1, left.size());
        // Only b1, with createTime 200, should remain.
        assertEquals(b1.getId(), left.get(0).getId());
    }
}
