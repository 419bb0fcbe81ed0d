package fr.melvetor.beanmapper;
