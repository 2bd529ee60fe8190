// Stand-in for the Tencent IM SDK, written for this project: the in-memory IM "cloud" shared by every user of this process.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Accounts, friends, groups, per-user conversations and one stored copy of every message. The
 * client side (one signed-in user, the listeners) lives here too, since a process has one client.
 * Callbacks and listeners run on the main looper, as the SDK's do.
 */
final class IMServer {
    static final int ERR_FILE_NOT_FOUND = 6004;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_MSG_NOT_FOUND = 6222;
    static final int ERR_NO_PERMISSION = 6226;
    static final int ERR_USER_SIG_EXPIRED = 70001;
    static final int ERR_NOT_GROUP_MEMBER = 10007;
    static final int ERR_GROUP_NOT_FOUND = 10010;

    static final class User {
        final String id;
        String nick = "";
        String face = "";
        final HashMap<String, byte[]> custom = new HashMap<>();
        final LinkedHashMap<String, HashMap<String, byte[]>> friends = new LinkedHashMap<>();

        User(String id) {
            this.id = id;
        }
    }

    static final class Group {
        final String id;
        String name;
        String owner;
        final LinkedHashMap<String, Integer> members = new LinkedHashMap<>();

        Group(String id) {
            this.id = id;
        }
    }

    static final class Conv {
        final String id;
        final int type;
        final String peer;
        final List<String> msgIds = new ArrayList<>();
        int unread;
        long orderKey;
        String groupName; // a dismissed group's last name

        Conv(int type, String peer) {
            this.type = type;
            this.peer = peer;
            this.id = (type == V2TIMConversation.V2TIM_GROUP ? "group_" : "c2c_") + peer;
        }
    }

    /**
     * All accounts, groups, conversations and messages live in these static maps. Nothing survives
     * a process restart, and every client in the process sees the same data, unlike the SDK's
     * server-side store.
     */
    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, Group> groups = new HashMap<>();
    private static final Map<String, LinkedHashMap<String, Conv>> convs = new HashMap<>();
    private static final Map<String, V2TIMMessage> messages = new HashMap<>();
    private static final List<String> expiredSigs = new ArrayList<>();
    private static final Map<String, String> sigs = new HashMap<>();
    private static long seq;
    private static volatile String loginUser;

    static final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    static final List<V2TIMAdvancedMsgListener> msgListeners = new CopyOnWriteArrayList<>();
    static final List<V2TIMConversationListener> convListeners = new CopyOnWriteArrayList<>();
    static final List<V2TIMGroupListener> groupListeners = new CopyOnWriteArrayList<>();
    static final List<V2TIMFriendshipListener> friendListeners = new CopyOnWriteArrayList<>();

    private IMServer() {
    }

    // ---- delivery ----

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static <T> void ok(V2TIMValueCallback<T> cb, T value) {
        if (cb != null) post(() -> cb.onSuccess(value));
    }

    static void fail(V2TIMValueCallback<?> cb, int code, String desc) {
        if (cb != null) post(() -> cb.onError(code, desc));
    }

    static void ok(V2TIMCallback cb) {
        if (cb != null) post(cb::onSuccess);
    }

    static void fail(V2TIMCallback cb, int code, String desc) {
        if (cb != null) post(() -> cb.onError(code, desc));
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** The signed-in user, or null; fails the callback when there is none. */
    static String requireLogin(Object cb) {
        String me = loginUser;
        if (me == null) {
            if (cb instanceof V2TIMCallback) fail((V2TIMCallback) cb, ERR_SDK_NOT_LOGGED_IN, "not logged in");
            if (cb instanceof V2TIMValueCallback) fail((V2TIMValueCallback<?>) cb, ERR_SDK_NOT_LOGGED_IN, "not logged in");
            if (cb instanceof V2TIMCompleteCallback) {
                V2TIMCompleteCallback<?> c = (V2TIMCompleteCallback<?>) cb;
                post(() -> c.onComplete(ERR_SDK_NOT_LOGGED_IN, "not logged in", null));
            }
        }
        return me;
    }

    // ---- accounts and sign-in ----

    static String loginUser() {
        return loginUser;
    }

    static synchronized User user(String id) {
        User u = users.get(id);
        if (u == null) users.put(id, u = new User(id));
        return u;
    }

    /**
     * Any non-empty userSig is accepted unless expireUserSig has marked it, whereas the SDK has
     * its server verify the signature. Signing in as another user while one is signed in simply
     * switches loginUser and raises no kick-offline event.
     */
    static void login(String userID, String userSig, V2TIMCallback cb) {
        if (empty(userID) || empty(userSig)) {
            fail(cb, ERR_INVALID_PARAMETERS, "userID and userSig are required");
            return;
        }
        synchronized (IMServer.class) {
            if (expiredSigs.contains(userSig)) {
                fail(cb, ERR_USER_SIG_EXPIRED, "userSig expired");
                return;
            }
            user(userID);
            sigs.put(userID, userSig);
            loginUser = userID;
        }
        ok(cb);
    }

    static void logout(V2TIMCallback cb) {
        loginUser = null;
        ok(cb);
    }

    /**
     * Only this call makes the SDK listeners hear onKickedOffline here. In the SDK the server
     * sends it, for example when the same account signs in on another device.
     */
    static synchronized void kickOffline(String userID) {
        if (userID.equals(loginUser)) {
            loginUser = null;
            post(() -> {
                for (V2TIMSDKListener l : sdkListeners) l.onKickedOffline();
            });
        }
    }

    /**
     * Here a userSig expires only when this is called, and stays refused at login until reset. The
     * SDK instead expires a userSig by the lifetime set inside it.
     */
    static synchronized void expireUserSig(String userID) {
        String sig = sigs.get(userID);
        if (sig != null) expiredSigs.add(sig);
        if (userID.equals(loginUser)) {
            loginUser = null;
            post(() -> {
                for (V2TIMSDKListener l : sdkListeners) l.onUserSigExpired();
            });
        }
    }

    static synchronized void reset() {
        users.clear();
        groups.clear();
        convs.clear();
        messages.clear();
        expiredSigs.clear();
        sigs.clear();
        loginUser = null;
    }

    static synchronized V2TIMUserFullInfo profile(String id) {
        User u = user(id);
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.userID = id;
        info.nickName = u.nick;
        info.faceUrl = u.face;
        info.customInfo = new HashMap<>(u.custom);
        return info;
    }

    static synchronized List<V2TIMUserFullInfo> profiles(List<String> ids) {
        List<V2TIMUserFullInfo> out = new ArrayList<>();
        for (String id : ids) {
            if (users.containsKey(id)) out.add(profile(id));
        }
        return out;
    }

    static synchronized void setProfile(String id, String nick, String face, Map<String, byte[]> custom) {
        User u = user(id);
        if (nick != null) u.nick = nick;
        if (face != null) u.face = face;
        if (custom != null) u.custom.putAll(custom);
    }

    // ---- friends ----

    static synchronized boolean isFriend(String owner, String other) {
        User u = users.get(owner);
        return u != null && u.friends.containsKey(other);
    }

    static synchronized int relation(String owner, String other, boolean bothWays) {
        boolean mine = isFriend(owner, other);
        boolean theirs = bothWays && isFriend(other, owner);
        if (mine && theirs) return V2TIMFriendCheckResult.V2TIM_FRIEND_RELATION_TYPE_BOTH_WAY;
        if (mine) return V2TIMFriendCheckResult.V2TIM_FRIEND_RELATION_TYPE_IN_MY_FRIEND_LIST;
        if (theirs) return V2TIMFriendCheckResult.V2TIM_FRIEND_RELATION_TYPE_IN_OTHER_FRIEND_LIST;
        return V2TIMFriendCheckResult.V2TIM_FRIEND_RELATION_TYPE_NONE;
    }

    static synchronized V2TIMFriendInfo friendInfo(String owner, String other) {
        V2TIMFriendInfo info = new V2TIMFriendInfo();
        info.userID = other;
        HashMap<String, byte[]> custom = isFriend(owner, other) ? users.get(owner).friends.get(other) : null;
        if (custom != null) info.friendCustomInfo.putAll(custom);
        info.userProfile = profile(other);
        return info;
    }

    static synchronized void setFriend(String owner, String other, boolean add, String key, byte[] value) {
        User u = user(owner);
        user(other);
        boolean had = u.friends.containsKey(other);
        if (!add) {
            u.friends.remove(other);
        } else {
            if (!had) u.friends.put(other, new HashMap<>());
            if (key != null) u.friends.get(other).put(key, value);
        }
        if (!owner.equals(loginUser) || (add == had && key == null)) return;
        if (!add) {
            List<String> gone = Arrays.asList(other);
            post(() -> {
                for (V2TIMFriendshipListener l : friendListeners) l.onFriendListDeleted(gone);
            });
            return;
        }
        List<V2TIMFriendInfo> list = Arrays.asList(friendInfo(owner, other));
        post(() -> {
            for (V2TIMFriendshipListener l : friendListeners) {
                if (had) l.onFriendInfoChanged(list);
                else l.onFriendListAdded(list);
            }
        });
    }

    // ---- groups ----

    static synchronized Group group(String id) {
        return groups.get(id);
    }

    static synchronized V2TIMGroupInfo groupInfo(Group g) {
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.groupID = g.id;
        // groupType is always "Work" and faceUrl always empty here, whatever the group is. The SDK
        // reports the group's own values.
        info.groupType = "Work";
        info.groupName = g.name;
        info.faceUrl = "";
        info.owner = g.owner;
        info.memberCount = g.members.size();
        return info;
    }

    static synchronized V2TIMGroupMemberFullInfo member(Group g, String id) {
        V2TIMGroupMemberFullInfo m = new V2TIMGroupMemberFullInfo();
        User u = user(id);
        m.userID = id;
        m.nickName = u.nick;
        // nameCard is always empty here, while the SDK returns the member's own group name card.
        m.nameCard = "";
        m.faceUrl = u.face;
        Integer role = g.members.get(id);
        m.role = role == null ? V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER : role;
        return m;
    }

    static synchronized void createGroup(String groupID, String name, String owner, List<String> members) {
        Group g = new Group(groupID);
        g.name = name;
        g.owner = owner;
        g.members.put(owner, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER);
        groups.put(groupID, g);
        user(owner);
        if (owner.equals(loginUser)) {
            post(() -> {
                for (V2TIMGroupListener l : groupListeners) l.onGroupCreated(groupID);
            });
        }
        addMembers(groupID, members);
    }

    static synchronized void addMembers(String groupID, List<String> ids) {
        Group g = groups.get(groupID);
        if (g == null) return;
        List<V2TIMGroupMemberInfo> added = new ArrayList<>();
        for (String id : ids) {
            if (g.members.containsKey(id)) continue;
            g.members.put(id, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER);
            added.add(member(g, id));
        }
        if (!added.isEmpty() && g.members.containsKey(loginUser)) {
            post(() -> {
                for (V2TIMGroupListener l : groupListeners) l.onMemberEnter(groupID, added);
            });
        }
    }

    /** A member leaves (kicked when opUser is given). */
    static synchronized void removeMember(String groupID, String id, String opUser) {
        Group g = groups.get(groupID);
        if (g == null || !g.members.containsKey(id)) return;
        V2TIMGroupMemberInfo gone = member(g, id);
        V2TIMGroupMemberInfo op = opUser == null ? null : member(g, opUser);
        boolean tell = g.members.containsKey(loginUser);
        g.members.remove(id);
        if (!tell) return;
        post(() -> {
            for (V2TIMGroupListener l : groupListeners) {
                if (op == null) l.onMemberLeave(groupID, gone);
                else l.onMemberKicked(groupID, op, Arrays.asList(gone));
            }
        });
    }

    static synchronized void dismissGroup(String groupID) {
        Group g = groups.remove(groupID);
        if (g == null) return;
        for (String m : g.members.keySet()) {
            Conv c = convs(m).get("group_" + groupID);
            if (c != null) c.groupName = g.name;
        }
        if (!g.members.containsKey(loginUser)) return;
        V2TIMGroupMemberInfo op = member(g, g.owner);
        post(() -> {
            for (V2TIMGroupListener l : groupListeners) l.onGroupDismissed(groupID, op);
        });
    }

    static synchronized void renameGroup(String groupID, String name) {
        Group g = groups.get(groupID);
        if (g == null) return;
        g.name = name;
        for (String m : g.members.keySet()) {
            Conv c = convs(m).get("group_" + groupID);
            if (c != null) changed(m, c, false);
        }
    }

    // ---- conversations ----

    static synchronized LinkedHashMap<String, Conv> convs(String owner) {
        LinkedHashMap<String, Conv> m = convs.get(owner);
        if (m == null) convs.put(owner, m = new LinkedHashMap<>());
        return m;
    }

    static synchronized V2TIMConversation snapshot(Conv c) {
        V2TIMConversation v = new V2TIMConversation();
        v.conversationID = c.id;
        v.type = c.type;
        if (c.type == V2TIMConversation.V2TIM_GROUP) {
            Group g = groups.get(c.peer);
            v.groupID = c.peer;
            String name = g != null ? g.name : c.groupName;
            v.showName = !empty(name) ? name : c.peer;
            v.faceUrl = "";
        } else {
            User u = user(c.peer);
            v.userID = c.peer;
            v.showName = empty(u.nick) ? c.peer : u.nick;
            v.faceUrl = u.face;
        }
        v.unreadCount = c.unread;
        if (!c.msgIds.isEmpty()) v.lastMessage = messages.get(c.msgIds.get(c.msgIds.size() - 1)).copy();
        return v;
    }

    /** The owner's conversations, newest activity first. */
    static synchronized List<Conv> sortedConvs(String owner) {
        List<Conv> list = new ArrayList<>(convs(owner).values());
        list.sort((a, b) -> Long.compare(b.orderKey, a.orderKey));
        return list;
    }

    static synchronized void changed(String owner, Conv c, boolean isNew) {
        if (!owner.equals(loginUser)) return;
        List<V2TIMConversation> list = Arrays.asList(snapshot(c));
        post(() -> {
            for (V2TIMConversationListener l : convListeners) {
                if (isNew) l.onNewConversation(list);
                else l.onConversationChanged(list);
            }
        });
    }

    static synchronized void clearUnread(String owner, String convID) {
        Conv c = convs(owner).get(convID);
        if (c == null || c.unread == 0) return;
        c.unread = 0;
        changed(owner, c, false);
    }

    static synchronized boolean markUnread(String owner, String convID, boolean unread) {
        Conv c = convs(owner).get(convID);
        if (c == null) return false;
        if (!unread) clearUnread(owner, convID);
        else if (c.unread == 0) {
            c.unread = 1;
            changed(owner, c, false);
        }
        return true;
    }

    static synchronized void deleteConversation(String owner, String convID) {
        convs(owner).remove(convID);
    }

    // ---- messages ----

    static V2TIMMessage create(int type, V2TIMElem elem) {
        V2TIMMessage m = new V2TIMMessage(type, elem);
        m.msgID = UUID.randomUUID().toString();
        m.sender = loginUser;
        m.timestamp = System.currentTimeMillis() / 1000;
        return m;
    }

    static String convIdFor(String owner, V2TIMMessage m) {
        if (m.groupID != null) return "group_" + m.groupID;
        return "c2c_" + (owner.equals(m.sender) ? m.receiver : m.sender);
    }

    /** The stored message if the owner still holds it in a conversation. */
    static synchronized V2TIMMessage visible(String owner, String msgID) {
        V2TIMMessage m = messages.get(msgID);
        if (m == null) return null;
        Conv c = convs(owner).get(convIdFor(owner, m));
        return c != null && c.msgIds.contains(msgID) ? m : null;
    }

    /** Stores, routes and delivers a message from {@code from}; returns an error description or null. */
    static String send(String from, V2TIMMessage msg, String receiver, String groupID, boolean onlineUserOnly, int[] code) {
        boolean isGroup = !empty(groupID);
        if (!isGroup && empty(receiver)) {
            code[0] = ERR_INVALID_PARAMETERS;
            return "receiver or groupID is required";
        }
        synchronized (IMServer.class) {
            Group g = isGroup ? groups.get(groupID) : null;
            if (isGroup && g == null) {
                code[0] = ERR_GROUP_NOT_FOUND;
                return "group not found: " + groupID;
            }
            if (isGroup && !g.members.containsKey(from)) {
                code[0] = ERR_NOT_GROUP_MEMBER;
                return from + " is not a member of " + groupID;
            }
            if (!upload(msg)) {
                code[0] = ERR_FILE_NOT_FOUND;
                return "media file not found";
            }
            User u = user(from);
            msg.sender = from;
            msg.nickName = u.nick;
            msg.faceUrl = u.face;
            msg.receiver = isGroup ? null : receiver;
            msg.groupID = isGroup ? groupID : null;
            msg.timestamp = System.currentTimeMillis() / 1000;
            msg.seq = ++seq;
            msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
            V2TIMMessage stored = msg.copy();
            List<String> owners = new ArrayList<>();
            if (isGroup) owners.addAll(g.members.keySet());
            else {
                owners.add(from);
                if (!receiver.equals(from)) owners.add(receiver);
                user(receiver);
            }
            // An onlineUserOnly message is neither stored nor added to any conversation, so only
            // the signed-in recipient's listeners ever see it.
            if (!onlineUserOnly) messages.put(msg.msgID, stored);
            for (String owner : owners) {
                if (!onlineUserOnly) {
                    String peer = isGroup ? groupID : owner.equals(from) ? receiver : from;
                    LinkedHashMap<String, Conv> mine = convs(owner);
                    Conv c = mine.get((isGroup ? "group_" : "c2c_") + peer);
                    boolean isNew = c == null;
                    if (isNew) {
                        c = new Conv(isGroup ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C, peer);
                        mine.put(c.id, c);
                    }
                    c.msgIds.add(msg.msgID);
                    c.orderKey = msg.seq;
                    if (!owner.equals(from) && !msg.excludedFromUnreadCount) c.unread++;
                    changed(owner, c, isNew);
                }
                if (!owner.equals(from) && owner.equals(loginUser)) {
                    V2TIMMessage copy = stored.copy();
                    post(() -> {
                        for (V2TIMAdvancedMsgListener l : msgListeners) l.onRecvNewMessage(copy);
                    });
                }
            }
        }
        return null;
    }

    /** Newest first when older, oldest first when newer; lastMsg itself is left out. */
    static synchronized List<V2TIMMessage> history(String owner, String convID, int count, V2TIMMessage lastMsg,
                                                   boolean older, List<Integer> types) {
        List<V2TIMMessage> out = new ArrayList<>();
        Conv c = convs(owner).get(convID);
        if (c == null) return out;
        int n = c.msgIds.size();
        for (int k = 0; k < n && out.size() < count; k++) {
            V2TIMMessage m = messages.get(c.msgIds.get(older ? n - 1 - k : k));
            if (lastMsg != null && (older ? m.seq >= lastMsg.seq : m.seq <= lastMsg.seq)) continue;
            if (types != null && !types.isEmpty() && !types.contains(m.elemType)) continue;
            out.add(m.copy());
        }
        return out;
    }

    static synchronized int revoke(String owner, V2TIMMessage msg) {
        V2TIMMessage m = visible(owner, msg.msgID);
        if (m == null) return ERR_MSG_NOT_FOUND;
        boolean admin = false;
        if (m.groupID != null) {
            Group g = groups.get(m.groupID);
            Integer role = g == null ? null : g.members.get(owner);
            admin = role != null && role > V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER;
        }
        if (!owner.equals(m.sender) && !admin) return ERR_NO_PERMISSION;
        // Revoking here only marks the stored message and raises onConversationChanged. No
        // onRecvMessageRevoked is fired, which the SDK sends to the other participants.
        m.status = msg.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
        for (Map.Entry<String, LinkedHashMap<String, Conv>> e : convs.entrySet()) {
            Conv c = e.getValue().get(convIdFor(e.getKey(), m));
            if (c != null && c.msgIds.contains(m.msgID)) changed(e.getKey(), c, false);
        }
        return 0;
    }

    /** Takes over the caller's cloudCustomData; null if the owner has no such message. */
    static synchronized V2TIMMessage modify(String owner, V2TIMMessage msg) {
        V2TIMMessage m = visible(owner, msg.msgID);
        if (m == null) return null;
        m.cloudCustomBytes(msg.cloudCustomBytes());
        V2TIMMessage copy = m.copy();
        for (String other : convs.keySet()) {
            if (!other.equals(owner) && other.equals(loginUser) && visible(other, m.msgID) != null) {
                post(() -> {
                    for (V2TIMAdvancedMsgListener l : msgListeners) l.onRecvMessageModified(copy);
                });
            }
        }
        return copy;
    }

    static synchronized void delete(String owner, List<V2TIMMessage> list) {
        for (V2TIMMessage msg : list) {
            V2TIMMessage m = visible(owner, msg.msgID);
            if (m == null) continue;
            Conv c = convs(owner).get(convIdFor(owner, m));
            c.msgIds.remove(m.msgID);
            changed(owner, c, false);
        }
    }

    static synchronized V2TIMMessageSearchResult search(String owner, String conversationID, List<String> keywords, int pageIndex, int pageSize) {
        V2TIMMessageSearchResult result = new V2TIMMessageSearchResult();
        List<V2TIMMessageSearchResultItem> items = new ArrayList<>();
        for (Conv c : sortedConvs(owner)) {
            if (conversationID != null && !conversationID.equals(c.id)) continue;
            V2TIMMessageSearchResultItem item = new V2TIMMessageSearchResultItem(c.id);
            for (int i = c.msgIds.size() - 1; i >= 0; i--) {
                V2TIMMessage m = messages.get(c.msgIds.get(i));
                if (m.getTextElem() != null && matches(m.getTextElem().getText(), keywords)) item.messageList.add(m.copy());
            }
            if (!item.messageList.isEmpty()) items.add(item);
        }
        int from = Math.max(0, pageIndex) * pageSize;
        for (int i = from; i < items.size() && i < from + pageSize; i++) result.messageSearchResultItems.add(items.get(i));
        return result;
    }

    private static boolean matches(String text, List<String> keywords) {
        if (text == null || keywords == null || keywords.isEmpty()) return false;
        String t = text.toLowerCase(Locale.ROOT);
        for (String k : keywords) {
            // Every keyword must appear, compared case-insensitively, so this is always an AND
            // match. The SDK's search parameters can also ask for a match on any one keyword.
            if (k == null || !t.contains(k.toLowerCase(Locale.ROOT))) return false;
        }
        return true;
    }

    /** Messages that reached userID from others, oldest first. */
    static synchronized List<V2TIMMessage> received(String userID) {
        List<V2TIMMessage> out = new ArrayList<>();
        for (Conv c : convs(userID).values()) {
            for (String id : c.msgIds) {
                V2TIMMessage m = messages.get(id);
                if (!userID.equals(m.sender)) out.add(m.copy());
            }
        }
        out.sort((a, b) -> Long.compare(a.seq, b.seq));
        return out;
    }

    // ---- media: the "upload" is a copy into the stand-in's store, the URL a file:// URL of it; with the setting
    // imsdk.cos.url (an object store such as the storage stand-in) the copy is also PUT there and the URL is its HTTP one ----

    private static String cos() {
        return System.getProperty("imsdk.cos.url", "");
    }

    private static String keep(String path) {
        if (empty(path) || !new File(path).isFile()) return null;
        File dir = new File(System.getProperty("java.io.tmpdir"), "imsdk-standin");
        dir.mkdirs();
        File out = new File(dir, UUID.randomUUID() + "-" + new File(path).getName());
        try {
            Files.copy(new File(path).toPath(), out.toPath());
            if (!cos().isEmpty()) {
                // Here the "upload" is a local copy, optionally PUT to the configured URL with a
                // fixed Authorization value. The SDK uploads media to Tencent's cloud storage
                // itself.
                HttpURLConnection c = (HttpURLConnection) new URL(url(out.getPath())).openConnection();
                c.setRequestMethod("PUT");
                c.setDoOutput(true);
                c.setRequestProperty("Authorization", "imsdk");
                try (OutputStream o = c.getOutputStream()) {
                    Files.copy(out.toPath(), o);
                }
                if (c.getResponseCode() / 100 != 2) return null;
            }
            return out.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    private static String url(String stored) {
        if (!cos().isEmpty()) return cos() + "/" + URLEncoder.encode(new File(stored).getName(), StandardCharsets.UTF_8).replace("+", "%20");
        return "file://" + stored;
    }

    private static boolean upload(V2TIMMessage msg) {
        switch (msg.elemType) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE: {
                V2TIMImageElem e = (V2TIMImageElem) msg.elem;
                if (!e.imageList.isEmpty()) return true;
                String stored = keep(e.path);
                if (stored == null) return false;
                int size = (int) new File(stored).length();
                // Both image entries point at the same stored copy with the same size. The SDK's
                // server makes scaled-down variants with their own sizes and URLs.
                e.imageList.add(new V2TIMImageElem.V2TIMImage(1, size, url(stored)));
                e.imageList.add(new V2TIMImageElem.V2TIMImage(2, size, url(stored)));
                return true;
            }
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND: {
                V2TIMSoundElem e = (V2TIMSoundElem) msg.elem;
                if (e.stored == null && (e.stored = keep(e.path)) == null) return false;
                e.uuid = new File(e.stored).getName();
                e.dataSize = (int) new File(e.stored).length();
                return true;
            }
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO: {
                V2TIMVideoElem e = (V2TIMVideoElem) msg.elem;
                if (e.storedVideo == null && (e.storedVideo = keep(e.videoPath)) == null) return false;
                if (e.storedSnapshot == null) e.storedSnapshot = keep(e.snapshotPath);
                e.videoUUID = new File(e.storedVideo).getName();
                e.snapshotUUID = e.storedSnapshot == null ? null : new File(e.storedSnapshot).getName();
                e.videoSize = (int) new File(e.storedVideo).length();
                return true;
            }
            case V2TIMMessage.V2TIM_ELEM_TYPE_FILE: {
                V2TIMFileElem e = (V2TIMFileElem) msg.elem;
                if (e.stored == null && (e.stored = keep(e.path)) == null) return false;
                e.uuid = new File(e.stored).getName();
                e.fileSize = (int) new File(e.stored).length();
                return true;
            }
            default:
                return true;
        }
    }

    static void download(String stored, String target, V2TIMDownloadCallback cb) {
        post(() -> {
            File src = stored == null ? null : new File(stored);
            if (src == null || !src.isFile() || empty(target)) {
                cb.onError(ERR_FILE_NOT_FOUND, "nothing stored for this element");
                return;
            }
            try {
                File out = new File(target);
                if (out.getParentFile() != null) out.getParentFile().mkdirs();
                Files.copy(src.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception e) {
                cb.onError(ERR_FILE_NOT_FOUND, String.valueOf(e.getMessage()));
                return;
            }
            // Progress is reported once, at full size, only after the copy has finished. The SDK
            // reports progress repeatedly while the download runs.
            cb.onProgress(new V2TIMElem.V2ProgressInfo(src.length(), src.length()));
            cb.onSuccess();
        });
    }

    static void url(String stored, V2TIMValueCallback<String> cb) {
        if (stored == null) fail(cb, ERR_FILE_NOT_FOUND, "nothing stored for this element");
        else ok(cb, url(stored));
    }
}
