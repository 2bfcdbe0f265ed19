package memo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The notification box's store: the bell and the badge count the unread memos.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoManagerTest {

    private static Memo memo(int id, String title, int isUnread) {
        Memo memo = new Memo();
        memo.setId(id);
        memo.setTitle(title);
        memo.setContent("text " + id);
        memo.setWriteDate("2024-01-0" + id + " 10:00:00");
        memo.setLinkInfo("https://m.service.example/mobile/noticeList.do");
        memo.setLinkType(10);
        memo.setIsUnread(isUnread);
        return memo;
    }

    @Test
    public void countsUnreadMemosAndKeepsTheirChanges() {
        MemoManager store = MemoManager.getInstance();
        int before = store.getMemoRowCount();
        int unreadBefore = store.getUnReadCnt();
        store.addMemo(memo(before + 1, "A&I 전체", 0));
        store.addMemo(memo(before + 2, "event", 0));
        store.addMemo(memo(before + 3, "read", 1));
        assertEquals(before + 3, store.getMemoRowCount());
        assertEquals(unreadBefore + 2, store.getUnReadCnt());

        List<Memo> list = store.getMemoList();
        assertEquals("read", list.get(0).getTitle());
        Memo opened = list.get(1);
        opened.setIsUnread(1);
        store.updateMemo(opened);
        assertEquals(unreadBefore + 1, store.getUnReadCnt());
        assertEquals("text " + (before + 2), store.getMemoList().get(1).getContent());

        store.deleteMemo("A&I 전체");
        assertEquals(before + 2, store.getMemoRowCount());
        assertEquals(unreadBefore, store.getUnReadCnt());
    }
}
