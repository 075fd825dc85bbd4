/*
 * Joins the base and native repository contracts into one type, adding nothing.
 */
package cz.obrirel.emailclient.repository

interface IEmailRepository : IBaseEmailRepository, INativeEmailRepository {
}
