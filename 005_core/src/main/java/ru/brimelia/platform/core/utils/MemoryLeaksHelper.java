/*
 * Releases what can keep a web application's class loader reachable after shutdown. It stops the
 * Spring task scheduler and executor pools, cancels their queued work and clears the
 * scheduled-task registrar. It also unbinds and closes JPA entity managers and empties Hibernate
 * caches, and deregisters JDBC drivers loaded by the context class loader. Through reflection it
 * removes ThreadLocal entries and nulls static fields. The constructor resolves the Spring context
 * from the servlet context, then doCleanBeforeContextDestory and doCleanAfterContextDestory run in
 * that order around context destruction. The two phases share one list of entity manager factory
 * beans: it is filled in the first phase and emptied, then set to null, in the second.
 */
package ru.brimelia.platform.core.utils;

import java.lang.ref.Reference;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.servlet.ServletContext;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.CachedIntrospectionResults;
import org.springframework.context.ApplicationContext;
import org.springframework.orm.jpa.EntityManagerFactoryUtils;
import org.springframework.orm.jpa.EntityManagerHolder;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.scheduling.annotation.ScheduledAnnotationBeanPostProcessor;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * В этом классе собираем всё, что связано с memory-leaks.
 */
public class MemoryLeaksHelper {

    private static final Logger logger = LoggerFactory.getLogger(MemoryLeaksHelper.class);

    private ServletContext servletContext;
    /**
     * Resolved once from the servlet context and passed to every bean-lookup step of
     * doCleanBeforeContextDestory; it is null when no root web application context is registered
     * there.
     */
    private ApplicationContext applicationContext;

    public MemoryLeaksHelper(final ServletContext servletContext) {
        this.servletContext = servletContext;
        applicationContext = WebApplicationContextUtils.getWebApplicationContext(servletContext);
    }


    /**
     * Очистка OpenEntityManagerInViewFilter.
     * 1. убираем все биндинги у TransactionSynchronizationManager
     * 2. Закрываем и очищаем EntityManager-s
     * 3. чистим кеш из EntityManagerFactory
     */
    public void shutdownOpenEntityManagerInViewFilter() {
        try {
            logger.debug("Очистка OpenEntityManagerInViewFilter. Обнаружено " + TransactionSynchronizationManager.getResourceMap().size() + " EntityManagerHolder");
            // TransactionSynchronizationManager keeps its resource map per thread, so only
            // resources bound to the calling thread are found here.
            for (Map.Entry<Object, Object> entry : TransactionSynchronizationManager.getResourceMap().entrySet()) {
                // Each key is expected to be an EntityManagerFactory, as bound by the
                // open-entity-manager-in-view filter; a key of another type throws
                // ClassCastException, which the outer catch logs, and that ends the whole loop.
                final EntityManagerFactory emf = (EntityManagerFactory) entry.getKey();
                if (TransactionSynchronizationManager.hasResource(emf)) {
                    // Failures are caught per factory, so one broken entity manager does not stop
                    // the cleanup of the others.
                    try {
                        // 1. убираем все биндинги у TransactionSynchronizationManager
                        final EntityManagerHolder emHolder = (EntityManagerHolder) TransactionSynchronizationManager.unbindResource(emf);
                        // 2. Закрываем и очищаем EntityManager-s
                        final EntityManager entityManager = emHolder.getEntityManager();
                        // The persistence context is detached before closing, so managed entities
                        // are no longer referenced from the entity manager.
                        entityManager.clear();
                        // Unwrapping to a Hibernate Session needs Hibernate as the JPA provider;
                        // any other provider throws here, and the per-factory catch logs it.
                        final Session session = entityManager.unwrap(Session.class);
                        session.clear();
                        // The Spring utility closes the entity manager and logs a failure instead
                        // of throwing it, so the steps after it still run.
                        EntityManagerFactoryUtils.closeEntityManager(entityManager);
                        session.close();
                        // 3. чистим кеш из EntityManagerFactory
                        emf.getCache().evictAll();
                    } catch (Throwable caught) {
                        // An empty message is logged and only the stack trace carries the detail;
                        // the same pattern is used by every catch block in the class.
                        logger.error("", caught);
                    }
                }
            }
        } catch (Throwable caught) {
            logger.error("", caught);
        }
    }


    /**
     * Для очистки реализуем возможность запомнить все экземпляры {@link LocalContainerEntityManagerFactoryBean}, а позже почистить их все.
     */
    private List<LocalContainerEntityManagerFactoryBean> localContainerEntityManagerFactoryBeanStorage = new ArrayList<>();

    /**
     * Запоминаем все экземпляры {@link LocalContainerEntityManagerFactoryBean}, а позже почистим их все в методе {@link #performClearLocalContainerEntityManagerFactoryBean()}
     * @param applicationContext
     */
    public void prepareLocalContainerEntityManagerFactoryBean(final ApplicationContext applicationContext) {
        try {
            // Every bean of this type is collected, so a context with several persistence units
            // stores each of them.
            final String[] beanNames = applicationContext.getBeanNamesForType(LocalContainerEntityManagerFactoryBean.class);
            for (int i = 0; i < beanNames.length; i++) {
                final LocalContainerEntityManagerFactoryBean localContainerEntityManagerFactoryBean = applicationContext.getBean(beanNames[i], LocalContainerEntityManagerFactoryBean.class);

                // Storing the beans keeps strong references to them past context destruction,
                // until performClearLocalContainerEntityManagerFactoryBean drops them.
                localContainerEntityManagerFactoryBeanStorage.add(localContainerEntityManagerFactoryBean);
            }

        } catch (Throwable caught) {
            logger.error("", caught);
        }

    }

    /**
     * Второй этап:<br/>
     * Всё, что хранили в методе {@link #prepareLocalContainerEntityManagerFactoryBean(ApplicationContext)} чистим (для гарантии).
     */
    public void performClearLocalContainerEntityManagerFactoryBean() {
        try {

            // An index loop is used so each slot can be set to null in place as soon as its bean
            // has been processed.
            for (int i=0; i<localContainerEntityManagerFactoryBeanStorage.size(); i++) {
                LocalContainerEntityManagerFactoryBean localContainerEntityManagerFactoryBean = localContainerEntityManagerFactoryBeanStorage.get(i);

                // The native factory is read before the bean's state is cleared, because the
                // Hibernate caches are emptied from this reference after the bean has been
                // released.
                final EntityManagerFactory entityManagerFactory = localContainerEntityManagerFactoryBean.getNativeEntityManagerFactory();

                // Drops the bean's reference to its class loader, which is one of the links that
                // would keep the application's classes loaded.
                localContainerEntityManagerFactoryBean.setBeanClassLoader(null);
                // The JPA property map is mutable and owned by the bean; clearing it releases any
                // objects placed there as property values.
                localContainerEntityManagerFactoryBean.getJpaPropertyMap().clear();
                localContainerEntityManagerFactoryBean = null;
                localContainerEntityManagerFactoryBeanStorage.set(i, null);

                // Дополнительно к очистке удаляем все кеши hibernate
                clearHibernateCaches(entityManagerFactory);
            }
            // After these two lines the storage is gone; a later call to either phase method hits
            // a NullPointerException inside its try and only logs it.
            localContainerEntityManagerFactoryBeanStorage.clear();
            localContainerEntityManagerFactoryBeanStorage = null;

            final Class sharedEntityManagerInvocationHandlerClass = Class.forName("org.springframework.orm.jpa.SharedEntityManagerCreator$SharedEntityManagerInvocationHandler");
            final Field targetFactoryField = sharedEntityManagerInvocationHandlerClass.getDeclaredField("targetFactory");
            targetFactoryField.setAccessible(true);

        } catch (Throwable caught) {
            logger.error("", caught);
        }
    }

    /**
     * Очистка всех регионов кеша hibernate и всех Map-полей SessionFactory.
     * @param entityManagerFactory
     */
    public void clearHibernateCaches(final EntityManagerFactory entityManagerFactory) {
        logger.debug("Окончательная очистка всех кешей hibernate");
        try {
            // Needs a Hibernate-backed factory; for any other provider unwrap throws and the outer
            // catch ends the method.
            SessionFactory sessionFactory = entityManagerFactory.unwrap(SessionFactory.class);

            // Each region kind is evicted one by one, and then evictAllRegions runs across all of
            // them.
            sessionFactory.getCache().evictCollectionRegions();
            sessionFactory.getCache().evictDefaultQueryRegion();
            sessionFactory.getCache().evictQueryRegions();
            sessionFactory.getCache().evictEntityRegions();
            sessionFactory.getCache().evictNaturalIdRegions();

            sessionFactory.getCache().evictAllRegions();

            // getDeclaredFields on the runtime class sees only the fields declared by that exact
            // class, so Map fields inherited from superclasses are not touched.
            Class<?> sessionFactoryImplClass = sessionFactory.getClass();

            // создаём свою очистку во всех Map-полях этого SessionFactoryImpl
            Arrays.stream(sessionFactoryImplClass.getDeclaredFields())
                    .filter(f -> Map.class.isAssignableFrom(f.getType()))
                    .forEach(
                            leakingMapField -> {
                                // The try sits inside the lambda, so an IllegalAccessException on
                                // one field is logged and the remaining fields are still
                                // processed.
                                try {
                                    leakingMapField.setAccessible(true);
                                    // The field is read through reflection; a static Map field
                                    // would be read the same way, because the instance argument is
                                    // ignored for static fields.
                                    Map leakingMap = (Map) leakingMapField.get(sessionFactory);
                                    if (leakingMap != null) {
                                        // обнуляем поле и очищаем саму Map
                                        leakingMapField.set(sessionFactory, null);
                                        try {
                                            // Immutable or unmodifiable maps throw
                                            // UnsupportedOperationException; that case is only
                                            // logged as a warning, since the field has already
                                            // been nulled.
                                            leakingMap.clear();
                                        } catch (UnsupportedOperationException e) {
                                            logger.warn("clear is unsupported for " + leakingMapField.getName() + "(" + leakingMap.getClass().getSimpleName() + ")");
                                        }
                                    }
                                } catch (IllegalAccessException e) {
                                    logger.error("", e);
                                }
                            }
                    );

            sessionFactoryImplClass = null;


        } catch (Throwable caught) {
            logger.error("", caught);
        }
    }


    /**
     * Убиваем все пулы
     */
    public void destroyThreadPoolTaskScheduler(final ThreadPoolTaskScheduler threadPoolTaskScheduler) {
        try {
            logger.debug("уничтожаю ThreadPoolTaskScheduler, запущено задач: " + threadPoolTaskScheduler.getActiveCount());
            // The scheduler's executor is cast to ScheduledThreadPoolExecutor so the shared
            // shutdown routine can inspect its queue; an uninitialised scheduler throws
            // IllegalStateException here instead.
            final ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = (ScheduledThreadPoolExecutor) threadPoolTaskScheduler.getScheduledExecutor();
            // The queued futures are cancelled and the pool is drained first; after that the
            // Spring wrapper's destroy acts on an executor that is already shut down.
            shutdownThreadPoolExecutor(scheduledThreadPoolExecutor);

            threadPoolTaskScheduler.destroy();

        } catch (Throwable caught) {
            logger.error("", caught);
        }
    }

    /**
     * Убиваем все пулы
     * @param threadPoolTaskExecutor
     */
    public void destroyThreadPoolTaskExecutor(final ThreadPoolTaskExecutor threadPoolTaskExecutor) {
        try {
            logger.debug("уничтожаю ThreadPoolTaskExecutor, запущено задач: " + threadPoolTaskExecutor.getActiveCount());
            // Throws IllegalStateException when the executor has not been initialised; the catch
            // below logs it and destroy is skipped.
            final ThreadPoolExecutor threadPoolExecutor = threadPoolTaskExecutor.getThreadPoolExecutor();
            shutdownThreadPoolExecutor(threadPoolExecutor);

            threadPoolTaskExecutor.destroy();

        } catch (Throwable caught) {
            logger.error("", caught);
        }
    }

    /**
     * An InterruptedException from the wait below leaves this method, so the calling destroy
     * method's catch logs it and skips the wrapper's destroy call.
     */
    private void shutdownThreadPoolExecutor(final ThreadPoolExecutor threadPoolExecutor) throws InterruptedException {
        // shutdown stops new submissions but leaves queued tasks in place, so they can still be
        // inspected and cancelled one by one in the loop below.
        threadPoolExecutor.shutdown();

        // Only ScheduledFuture entries are handled; a plain executor's queue usually holds
        // ordinary Runnables, which are skipped here and are drained later by shutdownNow.
        for (Runnable runnableScheduledFuture : threadPoolExecutor.getQueue()) {
            if (!(runnableScheduledFuture instanceof ScheduledFuture)) {
                continue;
            }
            final ScheduledFuture<?> pendingTask = (ScheduledFuture<?>) runnableScheduledFuture;
            logger.debug("задание " + runnableScheduledFuture.toString()
                            + ((pendingTask.isDone())
                                ? " завершено нормально/завершено с ошибкой/отменено"
                                : " ещё не выполнялось, до запуска \"" + pendingTask.getDelay(TimeUnit.SECONDS) + "\" секунд.")
                            + "..."
            );
            try {
                if (!pendingTask.isDone()) {
                    boolean mayInterruptIfRunning = true;
                    // With interruption allowed, a task that is already running is interrupted as
                    // well as cancelled; cancel returns false if the task has completed or was
                    // cancelled before.
                    boolean cancelOk = pendingTask.cancel(mayInterruptIfRunning);
                    logger.debug("... " + ((cancelOk) ? "попытка отмены задания успешна" : "не удалось завершить задание: возможно задание уже завершено нормально/завершено с ошибкой/отменено"));
                }
            } catch (Throwable caught) {
                logger.error("", caught);
            }
        }

        // shutdownNow interrupts the workers and removes whatever is still queued, so afterwards
        // only tasks already running can keep threads alive.
        threadPoolExecutor.shutdownNow();

        // Ждём завершения всех задач
        if (threadPoolExecutor.isShutdown() && !threadPoolExecutor.isTerminated()) {
            // Blocks for at most 60 seconds: a task that ignores interrupts and runs for 90
            // seconds makes this return false, and the warning branch is logged.
            boolean shuttedDown = threadPoolExecutor.awaitTermination(60, TimeUnit.SECONDS);
            logger.debug((shuttedDown) ? "все задания завершены" : "остались незавершенные задания!");
        }

        // A second shutdownNow interrupts any worker still running after the wait, for example one
        // that swallowed the first interrupt.
        threadPoolExecutor.shutdownNow();

        logger.debug((threadPoolExecutor.isTerminated()) ? "...все потоки отключены успешно." : "...не все потоки в завершены! Возможна утечка памяти.");
    }

    /**
     * Очищаем списки задач в ScheduledTaskRegistrar бина ScheduledAnnotationBeanPostProcessor.
     * @param applicationContext
     */
    public void clearScheduledAnnotationBeanPostProcessor(final ApplicationContext applicationContext) {
        try {
            // getBean by type throws when there is no such bean or more than one; either case is
            // logged by the outer catch.
            final ScheduledAnnotationBeanPostProcessor scheduledAnnotationBeanPostProcessor = applicationContext.getBean(ScheduledAnnotationBeanPostProcessor.class);
            // The class is loaded by name and not taken from the bean, so the private field lookup
            // targets exactly ScheduledAnnotationBeanPostProcessor even if the bean is a subclass.
            final Class<?> scheduledAnnotationBeanPostProcessorClass = Class.forName("org.springframework.scheduling.annotation.ScheduledAnnotationBeanPostProcessor");
            final Field registrarField = scheduledAnnotationBeanPostProcessorClass.getDeclaredField("registrar");
            registrarField.setAccessible(true);
            final ScheduledTaskRegistrar scheduledTaskRegistrar = (ScheduledTaskRegistrar) registrarField.get(scheduledAnnotationBeanPostProcessor);
            // getDeclaredField on the registrar's runtime class finds the task lists only if that
            // class itself declares them; for a subclass each lookup fails and is logged.
            final Class scheduledTaskRegistrarClass = scheduledTaskRegistrar.getClass();
            final String[] problematicFields = new String[]{"triggerTasks", "cronTasks", "fixedRateTasks", "fixedDelayTasks"};
            // Each field name gets its own try, so a missing field is logged and the remaining
            // lists are still processed.
            Arrays.stream(problematicFields).forEach((String fieldName) -> {
                Field taskListField = null;
                try {
                    taskListField = scheduledTaskRegistrarClass.getDeclaredField(fieldName);
                    taskListField.setAccessible(true);
                    final List<?> taskList = (List<?>) taskListField.get(scheduledTaskRegistrar);
                    if (taskList != null) {
                        // The list is emptied before the field is nulled; an unmodifiable list
                        // throws UnsupportedOperationException, which this inner catch does not
                        // handle, so the outer catch ends the remaining names.
                        taskList.clear();
                        taskListField.set(scheduledTaskRegistrar, null);
                    }
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    logger.error("", e);
                }
            });
        } catch (Throwable caught) {
            logger.error("", caught);
        }
    }

    /**
     * Чистим все ThreadLocal, найденные в Thread.currentThread()
     */
    public void cleanThreadLocals() {
        try {
            final Thread thread = Thread.currentThread();
            // Only the calling thread is cleaned; other threads' entries are handled for the
            // security context alone in clearSpringSecurity.
            final Field threadLocalsField = Thread.class.getDeclaredField("threadLocals");
            threadLocalsField.setAccessible(true);
            // The map is null for a thread that never set a ThreadLocal; the next reflective read
            // then throws and the catch below logs it.
            final Object threadLocalTable = threadLocalsField.get(thread);

            final Class threadLocalMapClass = Class.forName("java.lang.ThreadLocal$ThreadLocalMap");
            final Field tableField = threadLocalMapClass.getDeclaredField("table");
            tableField.setAccessible(true);
            Object table = tableField.get(threadLocalTable);

            // ключ записи ThreadLocalMap хранится в поле referent слабой ссылки
            final Field referentField = Reference.class.getDeclaredField("referent");
            // Module access checks can refuse setAccessible on this JDK field; the
            // RuntimeException that this raises is caught by the catch Exception below.
            referentField.setAccessible(true);

            // The whole backing array is scanned, including empty slots, because entries are
            // placed by hash and not packed at the start of the array.
            for (int i=0; i < Array.getLength(table); i++) {
                // Each entry in the table array of ThreadLocalMap is an Entry object
                // representing the thread local reference and its value
                final Object entry = Array.get(table, i);
                if (entry != null) {
                    // Get a reference to the thread local object and remove it from the table
                    final ThreadLocal threadLocal = (ThreadLocal)referentField.get(entry);
                    if (threadLocal != null) {
                        // Removes the entry for every live ThreadLocal of this thread, including
                        // those owned by the container and by libraries, not only the
                        // application's own.
                        threadLocal.remove();
                    }
                }
            }
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    /**
     * Обнуление static-полей классов SecurityContextHolder, загруженных через Thread.currentThread().getContextClassLoader(),
     * затем очистка списка загруженных классов этого ClassLoader.
     */
    public void clearClassLoaderStaticReferenceDirty() {
        logger.debug("Очищаем статические ссылки на наш ClassLoader");
        try {
            final ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            Class classLoaderClass;
            Field classLoaderClassesField = null;
            // Walks up from the loader's runtime class until some class declares a field named
            // classes; the loop stops at the top of the hierarchy.
            for (classLoaderClass = classLoader.getClass(); classLoaderClassesField == null && classLoaderClass != null; classLoaderClass = classLoaderClass.getSuperclass()) {
                try {
                    // getDeclaredField throws NoSuchFieldException and never returns null, so
                    // reaching the null check means the field was found, and the break leaves
                    // classLoaderClass on the declaring class.
                    classLoaderClassesField = classLoaderClass.getDeclaredField("classes");
                    if (classLoaderClassesField != null) {
                        break;
                    }
                } catch (Throwable e) {
                    // поля нет в этом классе, ищем в суперклассе
                }
                // Runs only when the current class lacks the field; at java.lang.Object the
                // superclass is null, so this call throws and the outer catch ends the method.
                logger.debug(classLoaderClass.getName() + " superclass: " + classLoaderClass.getSuperclass().getName());
            }
            classLoaderClassesField.setAccessible(true);
            // The field's value is expected to be a Vector; any other collection type throws
            // ClassCastException, which the outer catch logs.
            Vector<?> classes = (Vector<?>) classLoaderClassesField.get(classLoader);
            logger.debug(classLoaderClass.getName() + " содержит " + classes.size() + " классов.");

            for (Object classObj : classes) {
                final Class clazz = (Class) classObj;
                // The prefix test also matches nested classes of SecurityContextHolder, whose
                // binary names start with the same string.
                if (!clazz.getName().startsWith("org.springframework.security.core.context.SecurityContextHolder")) {
                    continue;
                }
                for (Field field : clazz.getDeclaredFields()) {
                    // Static final fields cannot be set through reflection and primitive fields
                    // cannot hold null, so only static, non-final reference fields are nulled.
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && !field.getType().isPrimitive()) {
                        try {
                            logger.debug(clazz.toString() + "#" + field.getName() + "=null;");
                            field.setAccessible(true);
                            field.set(null, null);
                            // Accessibility is reset after each write so the Field object does not
                            // stay open.
                            field.setAccessible(false);
                        } catch (Exception e) {
                            logger.error("", e);
                        }
                    }
                }
            }
            // The list is emptied before the field is nulled, so even if the write below fails,
            // the loader no longer lists its classes there.
            classes.clear();

            classLoaderClassesField.set(classLoader, null);

        } catch (Throwable caugth) {
            logger.error("", caugth);
        }

    }

    /**
     * Удаляем зарегистрированные драйвера
     */
    public void removeDriversRegistration() {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        // DriverManager.getDrivers returns only the drivers that the caller's class loader can
        // see.
        Enumeration<Driver> driverEnumaration = DriverManager.getDrivers();
        logger.debug("Освобождаем регестрацию драйверов: " + driverEnumaration.toString());
        while(driverEnumaration.hasMoreElements()) {
            Driver driver = driverEnumaration.nextElement();
            // Identity comparison means only drivers whose classes came from the context class
            // loader are deregistered; drivers loaded by a parent loader stay registered.
            if (driver.getClass().getClassLoader() == classLoader) {
                logger.debug("убираем регестрацию драйвера " + driver.toString());
                try {
                    // A failed deregistration is logged and the loop goes on to the next driver.
                    DriverManager.deregisterDriver(driver);
                    driver = null;
                } catch (SQLException e) {
                    logger.error("", e);
                }
            }
        }
        driverEnumaration = null;
        classLoader = null;
    }

    /**
     * Очистка CachedIntrospectionResults и {@link SecurityContextHolder}, затем удаление contextHolder
     * стратегии ThreadLocalSecurityContextHolderStrategy из ThreadLocal-ов всех потоков.
     */
    public void clearSpringSecurity() {
        logger.debug("Уничтожение Spring CachedIntrospectionResults.clearClassLoader");

        try {
            final ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            // Removes Spring's cached bean introspection results for classes of this class loader.
            CachedIntrospectionResults.clearClassLoader(classLoader);
            // Clears the security context of the calling thread only; the loop below handles the
            // other threads.
            SecurityContextHolder.clearContext();

            final Field strategyField = SecurityContextHolder.class.getDeclaredField("strategy");
            strategyField.setAccessible(true);
            strategyField.get(null);

            // убираем из всех потоков
            final Class strategyClazz = Class.forName("org.springframework.security.core.context.ThreadLocalSecurityContextHolderStrategy");
            // Read with a null instance, so contextHolder must be a static field; otherwise the
            // get throws and the outer catch ends the method.
            final Field threadLocalField = strategyClazz.getDeclaredField("contextHolder");
            threadLocalField.setAccessible(true);
            final Object threadLocal = threadLocalField.get(null);

            final Class threadLocalMapClazz = Class.forName("java.lang.ThreadLocal$ThreadLocalMap");
            // The ThreadLocalMap methods are private; invoking them by reflection lets this code
            // look up and remove entries in maps that belong to other threads.
            final Method getEntryMethod = threadLocalMapClazz.getDeclaredMethod("getEntry", ThreadLocal.class);
            getEntryMethod.setAccessible(true);
            final Method removeEntryMethod = threadLocalMapClazz.getDeclaredMethod("remove", ThreadLocal.class);
            removeEntryMethod.setAccessible(true);

            final Field threadLocalsField = Thread.class.getDeclaredField("threadLocals");
            threadLocalsField.setAccessible(true);

            final Class threadLocalMapEntryClazz = Class.forName("java.lang.ThreadLocal$ThreadLocalMap$Entry");
            final Field valueField = threadLocalMapEntryClazz.getDeclaredField("value");
            valueField.setAccessible(true);

            // getAllStackTraces gives a snapshot of the live threads; threads started later are
            // not cleaned.
            final Set<Thread> threadSet = Thread.getAllStackTraces().keySet();
            for (Thread thread : threadSet) {
                // Every thread's ThreadLocal table is logged first, so the log shows the state
                // before removal.
                printThreadLocals(thread);
            }

            // Failures are caught per thread, so one thread whose map cannot be read does not stop
            // the cleanup of the others.
            for (Thread thread : threadSet) {
                try {
                    // A thread that never used a ThreadLocal has a null map and is skipped.
                    final Object threadLocalMap = threadLocalsField.get(thread);
                    if (threadLocalMap != null) {
                        final Object entry = getEntryMethod.invoke(threadLocalMap, threadLocal);
                        if (entry != null) {
                            final Object value = valueField.get(entry);
                            logger.debug(thread.getName() + "(" + thread.getId() + ") contextHolder: " + value);
                        }
                        // remove is called even when no entry was found; removing an absent key
                        // leaves the map unchanged.
                        removeEntryMethod.invoke(threadLocalMap, threadLocal);
                    }
                } catch (Throwable caught) {
                    logger.error("", caught);
                }
            }

        } catch (Throwable caught) {
            logger.error("", caught);
        }
    }

    /**
     * вывод в лог ThreadLocal-ы для потока
     * @param thread
     */
    public void printThreadLocals(final Thread thread) {
        try {
            final Field threadLocalsField = Thread.class.getDeclaredField("threadLocals");
            threadLocalsField.setAccessible(true);

            // ThreadLocalMap потока
            final Object threadLocals = threadLocalsField.get(thread);
            // A null map means the thread has never stored a ThreadLocal value, so there is
            // nothing to list.
            if (threadLocals == null) {
                logger.debug(thread.getName() + " " + thread.getId() + " has no ThreadLocals");
            } else {
                final Class threadLocalMapKlazz = Class.forName("java.lang.ThreadLocal$ThreadLocalMap");
                final Field tableField = threadLocalMapKlazz.getDeclaredField("table");
                tableField.setAccessible(true);
                final Object table = tableField.get(threadLocals);

                final Class threadLocalMapEntryClazz = Class.forName("java.lang.ThreadLocal$ThreadLocalMap$Entry");
                final Field valueField = threadLocalMapEntryClazz.getDeclaredField("value");
                valueField.setAccessible(true);

                // Every slot is logged, empty ones included: a table of length 16 with three
                // entries yields 16 lines, 13 of them with null type and value.
                for (int i=0, threadLocalCount = Array.getLength(table); i<threadLocalCount; i++) {
                    final Object entry = Array.get(table, i);
                    Object value = null;
                    String valueClass = null;
                    if (entry != null) {
                        // The value is read even when the entry's key was already collected, so
                        // stale entries appear in the log too.
                        value = valueField.get(entry);
                        if (value != null) {
                            valueClass = value.getClass().getName();
                        }
                    }
                    logger.debug(thread.getName() + "(" + thread.getId() + ") [" + i + "] type[" + valueClass + "] " + value);
                }
            }
        } catch (Throwable caugth) {
            logger.error("", caugth);
        }
    }

    /**
     * Получение всех потоков, активных на данной Jvm, с выводом их в лог.
     * @return
     */
    public List<Thread> listAllThreads() {
        final List<Thread> resultList = new ArrayList<>();
        ThreadGroup currentThreadGroup = Thread.currentThread().getThreadGroup();
        ThreadGroup rootThreadGroup = currentThreadGroup;
        // Climbs through the parents to the topmost group, so the listing covers every group
        // reachable from there and not only the current thread's group.
        for (ThreadGroup parent = rootThreadGroup.getParent(); parent != null; parent = parent.getParent()) {
            rootThreadGroup = parent;
        }

        printGroupInfo(resultList, rootThreadGroup, "");
        return resultList;
    }

    private void printGroupInfo(final List<Thread> resultList, final ThreadGroup threadGroup, final String indent) {
        if (threadGroup == null) {
            return;
        }
        // activeCount and activeGroupCount are estimates; the arrays are sized from them, so
        // threads or groups created in between may be missed.
        final int numThreads = threadGroup.activeCount();
        final int numGroups = threadGroup.activeGroupCount();
        final Thread[] threads = new Thread[numThreads];
        final ThreadGroup[] groups = new ThreadGroup[numGroups];

        // enumerate is called without recursion, because subgroups are visited by the recursive
        // calls below; unfilled array slots remain null.
        threadGroup.enumerate(threads, false);
        threadGroup.enumerate(groups, false);

        logger.debug(indent + "Thread Group: " + threadGroup.getName() + "  Max Priority: "
                + threadGroup.getMaxPriority() + (threadGroup.isDaemon() ? " Daemon" : ""));

        for (int i = 0; i < numThreads; i++) {
            final Thread thread = threads[i];
            // Skips the slots left null when fewer threads were found than estimated.
            if (thread != null) {
                resultList.add(thread);
                logger.debug(indent + "Thread: " + thread.getName() + "  Priority: "
                        + thread.getPriority() + (thread.isDaemon() ? " Daemon" : "")
                        + (thread.isAlive() ? "" : " Not Alive"));
            }
        }
        for (int i = 0; i < numGroups; i++) {
            // A null group left by a smaller-than-estimated enumeration is handled by the null
            // check at the top of the method.
            printGroupInfo(resultList, groups[i], indent + "    ");
        }
    }

    /**
     * Завершение Guava ThreadPool-ов приложения; пока ничего не делает.
     */
    public void shutdownGuavaThreadExecutors() {
    }

    /**
     * Останавливаем бин ThreadPoolTaskExecutor
     * @param applicationContext
     */
    public void shutdownThreadPoolTaskExecutor(final ApplicationContext applicationContext) {
        try {
            // Only a single bean of this type is handled; when there is none or more than one,
            // getBean throws and the catch logs it.
            final ThreadPoolTaskExecutor threadPoolTaskExecutor = applicationContext.getBean(ThreadPoolTaskExecutor.class);
            destroyThreadPoolTaskExecutor(threadPoolTaskExecutor);
        } catch (Throwable caught) {
            logger.error("", caught);
        }
    }

    /**
     * Останавливаем бин ThreadPoolTaskScheduler
     * @param applicationContext
     */
    public void shutdownThreadPoolTaskScheduler(final ApplicationContext applicationContext) {
        try {
            // Same single-bean rule as for the executor: zero or several schedulers end in the
            // logged exception.
            final ThreadPoolTaskScheduler threadPoolTaskScheduler = applicationContext.getBean(ThreadPoolTaskScheduler.class);
            destroyThreadPoolTaskScheduler(threadPoolTaskScheduler);
        } catch (Throwable caught) {
            logger.error("", caught);
        }
    }

    /**
     * 1. Убиваем все пулы
     * 2. Очищаем ServletContext
     * 3. Очищаем OpenEntityManagerInViewFilter
     * 4. Запоминаем бины LocalContainerEntityManagerFactoryBean
     * 5. Удаляем регистрацию jdbc-драйверов
     * 6. Очищаем ScheduledAnnotationBeanPostProcessor
     */
    public void doCleanBeforeContextDestory() {
        // Stopping the executors first means that, once they terminate, no pooled task is left to
        // use the entity managers and drivers released below.
        shutdownThreadPoolTaskScheduler(applicationContext);
        shutdownThreadPoolTaskExecutor(applicationContext);
        shutdownGuavaThreadExecutors();

        ServletContextHelper.clear(servletContext);

        // Runs on the calling thread, so only entity managers bound to this thread are unbound and
        // closed.
        shutdownOpenEntityManagerInViewFilter();
        // The factory beans are recorded while the context is still open, because a closed Spring
        // context no longer serves getBean.
        prepareLocalContainerEntityManagerFactoryBean(applicationContext);
        removeDriversRegistration();
        clearScheduledAnnotationBeanPostProcessor(applicationContext);
    }

    /**
     * Первым чистим LocalContainerEntityManagerFactoryBean,
     * затем Spring Security, ThreadLocal-ы, статические ссылки ClassLoader и выводим список потоков.
     */
    public void doCleanAfterContextDestory() {
        // Uses the beans recorded by doCleanBeforeContextDestory on this same instance; without
        // that earlier call the list is empty and only the storage is dropped.
        performClearLocalContainerEntityManagerFactoryBean();
        clearSpringSecurity();
        cleanThreadLocals();
        clearClassLoaderStaticReferenceDirty();
        // The returned list is ignored here; the call is made only to log every thread that is
        // still alive.
        listAllThreads();
    }
}
