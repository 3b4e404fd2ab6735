/*
 * Spring Data JPA repository for AlarmHistory rows keyed by Integer ids, mixing derived finders
 * and deletes with hand-written JPQL filter queries. Each filter query skips a criterion whose
 * parameter is null, and the date-time text bounds are also skipped when empty, so callers pass
 * only the criteria they want. Each filter comes in a list form and a paged form, and the paged
 * form also keeps only rows whose fetchNumber is below the one given. Rows are grouped by
 * fetchNumber, so several finders and deletes pick out one fetch, or every fetch except one, for
 * an Olt.
 */
package br.com.pelretra.imn.dataaccess;

import br.com.pelretra.imn.model.entity.AlarmHistory;
import br.com.pelretra.imn.model.enumeration.AlarmSeverity;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface AlarmHistoryRepository extends JpaRepository<AlarmHistory, Integer> {

    /**
     * Derived query that matches olt.id and fetchNumber by equality and returns an empty list, not
     * null, when nothing matches.
     */
    List<AlarmHistory> findByOltIdAndFetchNumber(Integer oltId, Integer fetchNumber);

    List<AlarmHistory> findByOnuIdAndFetchNumber(Integer onuId, Integer fetchNumber);

    /**
     * Every row of one fetch, for all Olts and Onus at once.
     */
    List<AlarmHistory> findByFetchNumber(Integer fetchNumber);

    /**
     * Each criterion is skipped when its parameter is null. The date-time bounds are text parsed
     * by to_timestamp with the pattern year-month-day followed by 24-hour hours:minutes:seconds,
     * and an empty string also skips them. Both bounds are inclusive, so a row stamped exactly at
     * either bound is returned. Alarm types, resource ids and severities are matched with IN, so
     * matching any one listed value is enough.
     */
    @Query("SELECT a FROM AlarmHistory a WHERE "
            + "(:oltId IS NULL OR a.olt.id = :oltId) "
            + "AND (:onuId IS NULL OR a.onu.id = :onuId) "
            + "AND ((:resourceIds) IS NULL OR a.resourceId IN (:resourceIds)) "
            + "AND (:initialDateTime IS NULL OR :initialDateTime = '' OR a.dateTime >= to_timestamp(cast(:initialDateTime as string), 'YYYY-MM-DD HH24:MI:SS')) "
            + "AND (:endDateTime IS NULL OR :endDateTime = '' OR a.dateTime <= to_timestamp(cast(:endDateTime as string), 'YYYY-MM-DD HH24:MI:SS')) "
            + "AND ((:alarmTypes) IS NULL OR a.alarmType IN (:alarmTypes)) "
            + "AND ((:severities) IS NULL OR a.severity IN (:severities))")
    List<AlarmHistory> findFiltered(@Param("oltId") Integer oltId,
            @Param("onuId") Integer onuId,
            @Param("resourceIds") List<String> resourceIds,
            @Param("initialDateTime") String initialDateTime,
            @Param("endDateTime") String endDateTime,
            @Param("alarmTypes") List<String> alarmTypes,
            @Param("severities") List<AlarmSeverity> severities);

    /**
     * Same filters as the list form, plus a strict fetchNumber bound. Passing 5 keeps rows from
     * fetch 4 and lower and drops those from fetch 5 and higher. Paging and sorting come from the
     * Pageable.
     */
    @Query("SELECT a FROM AlarmHistory a WHERE "
            + "(a.fetchNumber < :fetchNumber) "
            + "AND (:oltId IS NULL OR a.olt.id = :oltId) "
            + "AND (:onuId IS NULL OR a.onu.id = :onuId) "
            + "AND ((:resourceIds) IS NULL OR a.resourceId IN (:resourceIds)) "
            + "AND (:initialDateTime IS NULL OR :initialDateTime = '' OR a.dateTime >= to_timestamp(cast(:initialDateTime as string), 'YYYY-MM-DD HH24:MI:SS')) "
            + "AND (:endDateTime IS NULL OR :endDateTime = '' OR a.dateTime <= to_timestamp(cast(:endDateTime as string), 'YYYY-MM-DD HH24:MI:SS')) "
            + "AND ((:alarmTypes) IS NULL OR a.alarmType IN (:alarmTypes)) "
            + "AND ((:severities) IS NULL OR a.severity IN (:severities))")
    Page<AlarmHistory> findFiltered(@Param("oltId") Integer oltId,
            @Param("onuId") Integer onuId,
            @Param("resourceIds") List<String> resourceIds,
            @Param("initialDateTime") String initialDateTime,
            @Param("endDateTime") String endDateTime,
            @Param("alarmTypes") List<String> alarmTypes,
            @Param("severities") List<AlarmSeverity> severities,
            @Param("fetchNumber") Integer fetchNumber,
            Pageable pageable);

    /**
     * Dates and times of day are compared separately, so the time bounds apply on every date in
     * the range. With initialTime 08:00:00 and endTime 18:00:00, a row at 20:00 is dropped even
     * when its date falls inside the date bounds. All four bounds are inclusive and are skipped
     * only when null, because this query has no empty-string test.
     */
    @Query("SELECT a FROM AlarmHistory a WHERE "
            + "(:oltId IS NULL OR a.olt.id = :oltId) "
            + "AND (:onuId IS NULL OR a.onu.id = :onuId) "
            + "AND ((:resourceIds) IS NULL OR a.resourceId IN (:resourceIds)) "
            + "AND (:initialDate IS NULL OR cast(a.dateTime as date) >= cast(cast(:initialDate as string) as date)) "
            + "AND (:initialTime IS NULL OR cast(a.dateTime as time) >= cast(cast(:initialTime as string) as time)) "
            + "AND (:endDate IS NULL OR cast(a.dateTime as date) <= cast(cast(:endDate as string) as date)) "
            + "AND (:endTime IS NULL OR cast(a.dateTime as time) <= cast(cast(:endTime as string) as time)) "
            + "AND ((:alarmTypes) IS NULL OR a.alarmType IN (:alarmTypes)) "
            + "AND ((:severities) IS NULL OR a.severity IN (:severities))")
    List<AlarmHistory> findFilteredWithinTimeOnly(@Param("oltId") Integer oltId,
            @Param("onuId") Integer onuId,
            @Param("resourceIds") List<String> resourceIds,
            @Param("initialDate") String initialDate,
            @Param("initialTime") String initialTime,
            @Param("endDate") String endDate,
            @Param("endTime") String endTime,
            @Param("alarmTypes") List<String> alarmTypes,
            @Param("severities") List<AlarmSeverity> severities);

    /**
     * Paged form of the time-of-day filter, with the same strict fetchNumber < :fetchNumber bound
     * as the paged findFiltered.
     */
    @Query("SELECT a FROM AlarmHistory a WHERE "
            + "(a.fetchNumber < :fetchNumber) "
            + "AND (:oltId IS NULL OR a.olt.id = :oltId) "
            + "AND (:onuId IS NULL OR a.onu.id = :onuId) "
            + "AND ((:resourceIds) IS NULL OR a.resourceId IN (:resourceIds)) "
            + "AND (:initialDate IS NULL OR cast(a.dateTime as date) >= cast(cast(:initialDate as string) as date)) "
            + "AND (:initialTime IS NULL OR cast(a.dateTime as time) >= cast(cast(:initialTime as string) as time)) "
            + "AND (:endDate IS NULL OR cast(a.dateTime as date) <= cast(cast(:endDate as string) as date)) "
            + "AND (:endTime IS NULL OR cast(a.dateTime as time) <= cast(cast(:endTime as string) as time)) "
            + "AND ((:alarmTypes) IS NULL OR a.alarmType IN (:alarmTypes)) "
            + "AND ((:severities) IS NULL OR a.severity IN (:severities))")
    Page<AlarmHistory> findFilteredWithinTimeOnly(@Param("oltId") Integer oltId,
            @Param("onuId") Integer onuId,
            @Param("resourceIds") List<String> resourceIds,
            @Param("initialDate") String initialDate,
            @Param("initialTime") String initialTime,
            @Param("endDate") String endDate,
            @Param("endTime") String endTime,
            @Param("alarmTypes") List<String> alarmTypes,
            @Param("severities") List<AlarmSeverity> severities,
            @Param("fetchNumber") Integer fetchNumber,
            Pageable pageable);

    /**
     * Inequality on fetchNumber: the rows of one Olt from every fetch other than the one given.
     */
    List<AlarmHistory> findByOltIdAndFetchNumberNot(Integer oltId, Integer fetchNumber);

    List<AlarmHistory> findByFetchNumberNot(Integer fetchNumber);

    /**
     * Derived delete methods load the matching entities and remove them one at a time, so JPA
     * cascades and entity callbacks run, and they need an active transaction.
     */
    void deleteByOltIdIn(List<Integer> oltIds);

    void deleteByOnuId(Integer onuId);

    void deleteByOnuIdIn(List<Integer> onuIds);

    void deleteByPortIdIn(List<Integer> portIds);

    /**
     * Exact match on all six fields. fetchNumber is a primitive int and can never be null, while a
     * null passed for any other argument becomes an IS NULL test in the derived query.
     */
    List<AlarmHistory> findByOltIdAndFetchNumberAndPortIdAndResourceIdAndAlarmTypeAndSeverity(Integer oltId,
            int fetchNumber, Integer portId, String resourceId, String alarmType, AlarmSeverity severity);

    /**
     * Distinct values in no defined order. A null alarmType, if any row has one, appears once as a
     * null element.
     */
    @Query("SELECT DISTINCT a.alarmType FROM AlarmHistory a")
    List<String> getAlarmTypes();

    @Query("SELECT DISTINCT a.resourceId FROM AlarmHistory a")
    List<String> getResourceIds();

    void deleteByOltId(Integer oltId);

    /**
     * Removes only the rows of one Olt from a single fetch and leaves its other fetches in place.
     */
    void deleteByOltIdAndFetchNumber(Integer oltId, Integer fetchNumber);

}
