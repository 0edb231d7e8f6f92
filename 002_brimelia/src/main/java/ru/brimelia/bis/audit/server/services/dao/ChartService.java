package ru.brimelia.bis.audit.server.services.dao;

import org.springframework.stereotype.Service;

// Данные для диаграмм (GET /audit/chart) строит ActivityInnerControlService.getChartData
@Service
public class ChartService {
}
