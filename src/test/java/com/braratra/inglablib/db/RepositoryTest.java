/*
 * Exercises BranchRepository against the Robolectric application's database. The tests cover
 * batched saves inside the static transaction calls, saving a branch again to update its row,
 * lookups by column, including a value with a quote, ordering, and deletes. setUp empties the
 * table before each test, so each test counts only the rows it saved itself.
 */
package com.braratra.inglablib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.solvotra.tcmaps.db.dao.BranchRepository;
import com.solvotra.tcmaps.db.domain.Branch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {

	private BranchRepository repo;

	@Before
	public void setUp() throws Exception {
		repo = new BranchRepository(RuntimeEnvironment.getApplication());
		repo.deleteAll();
	}

	private static Branch branch(int id, String code, String name) {
		Branch b = new Branch();
		b.setBranchId(id);
		b.setBranchCode(code);
		b.setBranchName(name);
		return b;
	}

	@Test
	public void endTransactionCommitsTheBatch() {
		// The assertions expect the database to be out of any transaction after endTransaction and
		// both saved rows to be readable.
		Repository.beginTransaction();
		repo.save(branch(1, "KL", "Kuala Lumpur"));
		repo.save(branch(2, "PG", "Penang"));
		Repository.endTransaction();

		// A rolled-back batch would leave the table empty.
		assertFalse(repo.db.inTransaction());
		assertEquals(2, repo.findAll().size());
	}

	@Test
	public void saveUpdatesTheRowFoundByQuotedValue() {
		Branch first = repo.save(branch(1, "O'Neil", "Old"));
		// The second save carries the same branch id and code, and the assertions expect it to
		// update the first row and keep its _id. The apostrophe in the code makes findBy match a
		// value containing a quote.
		Branch second = repo.save(branch(1, "O'Neil", "New"));

		assertEquals(first.get_id(), second.get_id());
		List<Branch> found = repo.findBy("branch_code", "O'Neil");
		assertEquals(1, found.size());
		assertEquals("New", found.get(0).getBranchName());
		assertEquals(1, repo.findBy("branch_id", 1).size());
		assertEquals("New", repo.find(first.get_id()).getBranchName());
	}

	@Test
	public void unsavedObjectsAndOrdering() {
		repo.save(branch(1, "A", "a"));
		repo.save(branch(3, "C", "c"));
		repo.save(branch(2, "B", "b"));

		assertNull(repo.find(null));
		assertNull(repo.find(new Branch().get_id()));
		assertFalse(repo.delete(new Branch()));
		// Descending order by branch_id puts id 3 first, although it was saved second.
		assertEquals(3, repo.findAllOrderBy("branch_id", true).get(0).getBranchId());
		assertEquals(1, repo.findByOrderBy("branch_name", "a", "branch_id", false).size());

		repo.deleteBy("branch_code", "B");
		assertEquals(2, repo.findAll().size());
	}
}
