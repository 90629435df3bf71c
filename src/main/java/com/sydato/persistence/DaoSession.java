/*
 * For one database and scope type, builds a private config and a DAO for each of fifteen entity
 * classes and registers each DAO under its entity class. Each config gets its own scope, so every
 * session keeps separate scopes even over the same db. Each DAO also gets this session, which
 * AlertDao passes to entities on attach. clear empties every scope at once.
 */
package com.sydato.persistence;

import java.util.Map;

import org.greenrobot.greendao.b.d;
import org.greenrobot.greendao.c.a_2;
import org.greenrobot.greendao.c_2;

/**
 * Session holding one DAO per entity of the app's own database. Adding an entity means touching
 * the config field, the DAO field, the constructor's config block, the DAO construction, the
 * registerDao call, clear() and a getter, all in step.
 */
public class DaoSession extends c_2 {

    /**
     * Kept as fields so that clear can still reach each DAO's scope after construction.
     */
    private final a_2 guideToSpaceRelationDaoConfig;
    private final a_2 spaceDaoConfig;
    private final a_2 myScheduleItemDaoConfig;
    private final a_2 adHocScheduleItemDaoConfig;
    private final a_2 todoListDaoConfig;
    private final a_2 todoListDetailsDaoConfig;
    private final a_2 todoItemDaoConfig;
    private final a_2 todoItemContentDaoConfig;
    private final a_2 todoItemRankDaoConfig;
    private final a_2 noteDaoConfig;
    private final a_2 messageDaoConfig;
    private final a_2 guideMenuStateDaoConfig;
    private final a_2 eventConnectionDaoConfig;
    private final a_2 alertDaoConfig;
    private final a_2 taskDaoConfig;

    /**
     * Built once in the constructor and returned by the getters, so every caller of this session
     * shares the same DAO instance.
     */
    private final GuideToSpaceRelationDao guideToSpaceRelationDao;
    private final SpaceDao spaceDao;
    private final MyScheduleItemDao myScheduleItemDao;
    private final AdHocScheduleItemDao adHocScheduleItemDao;
    private final TodoListDao todoListDao;
    private final TodoListDetailsDao todoListDetailsDao;
    private final TodoItemDao todoItemDao;
    private final TodoItemContentDao todoItemContentDao;
    private final TodoItemRankDao todoItemRankDao;
    private final NoteDao noteDao;
    private final MessageDao messageDao;
    private final GuideMenuStateDao guideMenuStateDao;
    private final EventConnectionDao eventConnectionDao;
    private final AlertDao alertDao;
    private final TaskDao taskDao;

    /**
     * Every DAO class listed below must be a key in daoConfigMap, as DaoMaster registers them.
     */
    public DaoSession(org.greenrobot.greendao.a.a_2 db, d type, Map<Class<? extends org.greenrobot.greendao.a_2<?, ?>>,
            a_2> daoConfigMap) {
        // The superclass gets only the db; the scope type is applied to each config below.
        super(db);

        // Each config is a copy of the master's, with its own identity scope of the given type.
        guideToSpaceRelationDaoConfig = daoConfigMap.get(GuideToSpaceRelationDao.class).a();
        // The type is set on the copy just made, so the master's config, which later sessions copy
        // again, stays unchanged.
        guideToSpaceRelationDaoConfig.a(type);

        spaceDaoConfig = daoConfigMap.get(SpaceDao.class).a();
        spaceDaoConfig.a(type);

        myScheduleItemDaoConfig = daoConfigMap.get(MyScheduleItemDao.class).a();
        myScheduleItemDaoConfig.a(type);

        adHocScheduleItemDaoConfig = daoConfigMap.get(AdHocScheduleItemDao.class).a();
        adHocScheduleItemDaoConfig.a(type);

        todoListDaoConfig = daoConfigMap.get(TodoListDao.class).a();
        todoListDaoConfig.a(type);

        todoListDetailsDaoConfig = daoConfigMap.get(TodoListDetailsDao.class).a();
        todoListDetailsDaoConfig.a(type);

        todoItemDaoConfig = daoConfigMap.get(TodoItemDao.class).a();
        todoItemDaoConfig.a(type);

        todoItemContentDaoConfig = daoConfigMap.get(TodoItemContentDao.class).a();
        todoItemContentDaoConfig.a(type);

        todoItemRankDaoConfig = daoConfigMap.get(TodoItemRankDao.class).a();
        todoItemRankDaoConfig.a(type);

        noteDaoConfig = daoConfigMap.get(NoteDao.class).a();
        noteDaoConfig.a(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).a();
        messageDaoConfig.a(type);

        guideMenuStateDaoConfig = daoConfigMap.get(GuideMenuStateDao.class).a();
        guideMenuStateDaoConfig.a(type);

        eventConnectionDaoConfig = daoConfigMap.get(EventConnectionDao.class).a();
        eventConnectionDaoConfig.a(type);

        // Queries through the Alert and Task DAOs work only while the old tables still exist in
        // the file, since DaoMaster never creates them.
        alertDaoConfig = daoConfigMap.get(AlertDao.class).a();
        alertDaoConfig.a(type);

        taskDaoConfig = daoConfigMap.get(TaskDao.class).a();
        taskDaoConfig.a(type);

        // DAOs are built only after every config is ready, and each one gets this session so it
        // can hand the session to the entities it attaches.
        guideToSpaceRelationDao = new GuideToSpaceRelationDao(guideToSpaceRelationDaoConfig, this);
        spaceDao = new SpaceDao(spaceDaoConfig, this);
        myScheduleItemDao = new MyScheduleItemDao(myScheduleItemDaoConfig, this);
        adHocScheduleItemDao = new AdHocScheduleItemDao(adHocScheduleItemDaoConfig, this);
        todoListDao = new TodoListDao(todoListDaoConfig, this);
        todoListDetailsDao = new TodoListDetailsDao(todoListDetailsDaoConfig, this);
        todoItemDao = new TodoItemDao(todoItemDaoConfig, this);
        todoItemContentDao = new TodoItemContentDao(todoItemContentDaoConfig, this);
        todoItemRankDao = new TodoItemRankDao(todoItemRankDaoConfig, this);
        noteDao = new NoteDao(noteDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        guideMenuStateDao = new GuideMenuStateDao(guideMenuStateDaoConfig, this);
        eventConnectionDao = new EventConnectionDao(eventConnectionDaoConfig, this);
        alertDao = new AlertDao(alertDaoConfig, this);
        taskDao = new TaskDao(taskDaoConfig, this);

        // registerDao pairs each entity class with the DAO built for it above; keep every pair
        // matching when adding an entity.
        registerDao(GuideToSpaceRelation.class, guideToSpaceRelationDao);
        registerDao(Space.class, spaceDao);
        registerDao(MyScheduleItem.class, myScheduleItemDao);
        registerDao(AdHocScheduleItem.class, adHocScheduleItemDao);
        registerDao(TodoList.class, todoListDao);
        registerDao(TodoListDetails.class, todoListDetailsDao);
        registerDao(TodoItem.class, todoItemDao);
        registerDao(TodoItemContent.class, todoItemContentDao);
        registerDao(TodoItemRank.class, todoItemRankDao);
        registerDao(Note.class, noteDao);
        registerDao(Message.class, messageDao);
        registerDao(GuideMenuState.class, guideMenuStateDao);
        registerDao(EventConnection.class, eventConnectionDao);
        registerDao(Alert.class, alertDao);
        registerDao(Task.class, taskDao);
    }

    /** Empties the identity scope of every DAO in this session. */
    public void clear() {
        // Covers the same fifteen configs as the constructor, Alert and Task included.
        guideToSpaceRelationDaoConfig.c();
        spaceDaoConfig.c();
        myScheduleItemDaoConfig.c();
        adHocScheduleItemDaoConfig.c();
        todoListDaoConfig.c();
        todoListDetailsDaoConfig.c();
        todoItemDaoConfig.c();
        todoItemContentDaoConfig.c();
        todoItemRankDaoConfig.c();
        noteDaoConfig.c();
        messageDaoConfig.c();
        guideMenuStateDaoConfig.c();
        eventConnectionDaoConfig.c();
        alertDaoConfig.c();
        taskDaoConfig.c();
    }

    public GuideToSpaceRelationDao getGuideToSpaceRelationDao() {
        return guideToSpaceRelationDao;
    }

    public SpaceDao getSpaceDao() {
        return spaceDao;
    }

    public MyScheduleItemDao getMyScheduleItemDao() {
        return myScheduleItemDao;
    }

    public AdHocScheduleItemDao getAdHocScheduleItemDao() {
        return adHocScheduleItemDao;
    }

    public TodoListDao getTodoListDao() {
        return todoListDao;
    }

    public TodoListDetailsDao getTodoListDetailsDao() {
        return todoListDetailsDao;
    }

    public TodoItemDao getTodoItemDao() {
        return todoItemDao;
    }

    public TodoItemContentDao getTodoItemContentDao() {
        return todoItemContentDao;
    }

    public TodoItemRankDao getTodoItemRankDao() {
        return todoItemRankDao;
    }

    public NoteDao getNoteDao() {
        return noteDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public GuideMenuStateDao getGuideMenuStateDao() {
        return guideMenuStateDao;
    }

    public EventConnectionDao getEventConnectionDao() {
        return eventConnectionDao;
    }

    /**
     * Alert.__setDaoSession reaches its DAO through this getter, so an attached Alert always uses
     * this session's instance.
     */
    public AlertDao getAlertDao() {
        return alertDao;
    }

    public TaskDao getTaskDao() {
        return taskDao;
    }

}
