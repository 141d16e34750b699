package br.gov.pi.tce.sagres.utils;

public class AppUtils {
}
