/*
 * Keeps an in-memory list of tasks. create appends a running task with a random id and start time.
 * finish or finishWithError close the most recently created task. find() reports the newest task
 * only while it is still running, and find(id) returns a task by id, removing it once it has
 * completed. As a Spring service bean, this one list is shared by every caller of the instance.
 */
package ru.brimelia.bis.npa.services.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.springframework.stereotype.Service;

import ru.brimelia.bis.npa.domain.dao.TypeStructElemAsyncData;

/**
 * Сервис для выполнения асинхронных процедур
 *
 */
@Service
public class AsyncService {

	/**
	 * Tasks in creation order; finish and finishWithError always act on the last element.
	 */
	private List<TypeStructElemAsyncData> queue = new ArrayList<>();

	public TypeStructElemAsyncData find() {
		if (queue.size() == 0) {
			return null;
		}
		// Only the newest task is checked, so an older task that is still running is not reported
		// here.
		TypeStructElemAsyncData last = queue.get(queue.size() - 1);
		if (last.isCompleted()) {
			return null;
		}
		return last;
	}

	public TypeStructElemAsyncData find(UUID id) {
		TypeStructElemAsyncData found = queue.stream().filter(q -> q.getId().equals(id)).findFirst().orElse(null);
		// завершённая задача удаляется из очереди после первого запроса
		if(found != null && found.isCompleted()) {
			queue.remove(found);
		}
		return found;
	}

	public TypeStructElemAsyncData create() {
		TypeStructElemAsyncData task = new TypeStructElemAsyncData();
		task.setCompleted(false);
		task.setId(UUID.randomUUID());
		task.setStatus("Изменение ");
		task.setStartTime(new Date());
		queue.add(task);
		return task;
	}

	public void finish() {
		// Must follow create(): the newest task is taken, and on an empty list this get throws
		// IndexOutOfBoundsException.
		TypeStructElemAsyncData last = queue.get(queue.size() - 1);
		last.setCompleted(true);
		last.setStatus(null);
		last.setEndTime(new Date());
	}

	public void finishWithError(Throwable ex) {
		TypeStructElemAsyncData last = queue.get(queue.size() - 1);
		last.setCompleted(true);
		// Throwable.getMessage can be null, in which case the stored error is null too.
		last.setError(ex.getMessage());
		last.setStatus(null);
		last.setEndTime(new Date());
	}

}
