/*
 * Tracks tasks whose result is a byte array, in an in-memory list shared through this service
 * bean. create starts a task, finish stores the bytes on the newest task, and finishWithError
 * stores the exception message on it instead. find() returns the newest task only while it is
 * unfinished. find(id) returns any task by id and drops a completed task from the list after that
 * lookup.
 */
package ru.brimelia.bis.npa.services.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.springframework.stereotype.Service;

import ru.brimelia.bis.npa.domain.dto.ByteAsyncData;

/**
 * Сервис для выполнения асинхронных процедур с результатом в виде массива байт
 *
 */
@Service
public class ByteAsyncService {

	/**
	 * Insertion order matters: the last element is the task that the finish methods complete.
	 */
	private List<ByteAsyncData> queue = new ArrayList<>();

	public ByteAsyncData find() {
		if (queue.size() == 0) {
			return null;
		}
		// Earlier tasks are never inspected; a completed newest task yields null even if older
		// ones still run.
		ByteAsyncData last = queue.get(queue.size() - 1);
		if (last.isCompleted()) {
			return null;
		}
		return last;
	}

	public ByteAsyncData find(UUID id) {
		ByteAsyncData found = queue.stream().filter(q -> q.getId().equals(id)).findFirst().orElse(null);
		// завершённая задача удаляется из очереди после первого запроса
		if(found != null && found.isCompleted()) {
			// A second lookup with the same id after completion returns null.
			queue.remove(found);
		}
		return found;
	}

	public ByteAsyncData create() {
		ByteAsyncData task = new ByteAsyncData();
		task.setCompleted(false);
		task.setId(UUID.randomUUID());
		task.setStatus("Изменение ");
		task.setStartTime(new Date());
		queue.add(task);
		return task;
	}

	public void finish(byte[] data) {
		// Precondition: create was called first; an empty list makes get(-1) throw
		// IndexOutOfBoundsException.
		ByteAsyncData last = queue.get(queue.size() - 1);
		last.setCompleted(true);
		last.setData(data);
		last.setStatus(null);
		last.setEndTime(new Date());
	}

	public void finishWithError(Throwable ex) {
		ByteAsyncData last = queue.get(queue.size() - 1);
		last.setCompleted(true);
		last.setError(ex.getMessage());
		last.setStatus(null);
		last.setEndTime(new Date());
	}

}
